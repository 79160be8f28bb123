package com.cynetia.customviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * A text in the app's font that shows two lines ending in "…" and opens to its full length when
 * tapped; another tap folds it again.
 */
public class ExpendCollapsableTextView extends SnapTextView implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 2;

    private boolean expanded;

    public ExpendCollapsableTextView(Context context) {
        super(context);
        init();
    }

    public ExpendCollapsableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpendCollapsableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}

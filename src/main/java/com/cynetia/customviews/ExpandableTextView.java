package com.cynetia.customviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetia.R;

/**
 * A text that shows its first lines only, with a "read more" link under it when there is more;
 * the link expands the text and then reads as the hide text to collapse it again. The view makes
 * its two text views itself (declare it without children). In a list, setText(text, states,
 * position) keeps each row's expanded state across recycling.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 3;

    private final TextView contentView;
    private final TextView expandView;

    private CharSequence showText;
    private CharSequence hideText;
    private boolean collapsed = true;
    private SparseBooleanArray collapsedStatus;
    private int position;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        showText = context.getString(R.string.read_more);
        hideText = context.getString(R.string.read_less);
        contentView = new SnapTextView(context);
        expandView = new SnapTextView(context);
        expandView.setText(showText);
        expandView.setVisibility(GONE);
        expandView.setOnClickListener(this);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(expandView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The "read more" / hide link, e.g. to colour it. */
    public TextView getExpandView() {
        return expandView;
    }

    /** The link text while the text is expanded. */
    public void setHideText(String text) {
        hideText = text;
        if (!collapsed) {
            expandView.setText(hideText);
        }
    }

    /**
     * Shows text for list row position, expanded or collapsed as collapsedStatus remembers for
     * that row (collapsed when it has no entry).
     */
    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        this.collapsedStatus = collapsedStatus;
        this.position = position;
        this.collapsed = collapsedStatus == null || collapsedStatus.get(position, true);
        contentView.setText(text);
        contentView.setMaxLines(Integer.MAX_VALUE);
        expandView.setVisibility(GONE);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // the line count is known only after layout
        contentView.post(this::applyState);
    }

    private void applyState() {
        if (expandView.getVisibility() != VISIBLE && contentView.getLineCount() <= MAX_COLLAPSED_LINES) {
            expandView.setVisibility(GONE);
            contentView.setMaxLines(Integer.MAX_VALUE);
            return;
        }
        expandView.setVisibility(VISIBLE);
        if (collapsed) {
            contentView.setEllipsize(TextUtils.TruncateAt.END);
            contentView.setMaxLines(MAX_COLLAPSED_LINES);
            expandView.setText(showText);
        } else {
            contentView.setEllipsize(null);
            contentView.setMaxLines(Integer.MAX_VALUE);
            expandView.setText(hideText);
        }
    }

    @Override
    public void onClick(View view) {
        collapsed = !collapsed;
        if (collapsedStatus != null) {
            collapsedStatus.put(position, collapsed);
        }
        applyState();
    }
}

/*
 * Tracks soft keyboard visibility for a LinearLayout and reports changes to an optional listener.
 * onMeasure sets the shown flag when the layout is offered less height than it currently has. A
 * released back key, seen before the IME, or a call to hide() clears the flag, and show() sets it
 * by hand. The flag makes onMeasure fire the show callback once per shown period, and the back key
 * fires the hide callback only while the flag is set.
 */
package com.cynetia.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

public class KeyboardHandledLinearLayout extends LinearLayout {

    public interface SoftKeyboardVisibilityChangeListener {
        void onSoftKeyboardShow();

        void onSoftKeyboardHide();
    }

    public interface onBackPressedListener {
        void onBackPressed();
    }

    private SoftKeyboardVisibilityChangeListener listener;

    private onBackPressedListener onBackPressedListener;

    private boolean isKeyboardShown;

    public KeyboardHandledLinearLayout(Context context) {
        super(context);
    }

    public KeyboardHandledLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardHandledLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Handled in the pre-IME dispatch so the back release is seen even while the keyboard is
        // up and would otherwise take it; only ACTION_UP counts, so one press triggers once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (onBackPressedListener != null)
                onBackPressedListener.onBackPressed();

            if (isKeyboardShown) {
                isKeyboardShown = false;
                if (listener != null)
                    listener.onSoftKeyboardHide();
            }
        }
        // The event still goes to the superclass, so normal back handling continues after the
        // callbacks.
        return super.dispatchKeyEventPreIme(event);
    }


    /**
     * Unlike the back-key path, this notifies the listener even if the flag was already false.
     */
    public void hide() {
        isKeyboardShown = false;
        if (listener != null)
            listener.onSoftKeyboardHide();
    }

    public boolean isKeyboardShown() {
        return isKeyboardShown;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A proposed height smaller than the current one means the soft keyboard took space
        final int proposedHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // This is zero before the first layout, so the first measure never reports the keyboard.
        final int actualHeight = getHeight();
        if (actualHeight > proposedHeight) {
            if (!isKeyboardShown) {
                isKeyboardShown = true;
                if (listener != null)
                    listener.onSoftKeyboardShow();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnBackPressedListener(KeyboardHandledLinearLayout.onBackPressedListener backPressedListener) {
        onBackPressedListener = backPressedListener;

    }

    public void setOnSoftKeyboardVisibilityChangeListener(SoftKeyboardVisibilityChangeListener listener) {
        this.listener = listener;
    }

    public void show() {
        isKeyboardShown = true;
        if (listener != null)
            listener.onSoftKeyboardShow();
    }
}

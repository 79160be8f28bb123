// Stand-in for Android Simple Tooltip (io.github.douglasjunior.androidSimpleTooltip, not served): a
// PopupWindow holding the given content view or text, with an arrow, placed beside its anchor view; shown
// and dismissed. Only the members the app calls.
package io.github.douglasjunior.androidSimpleTooltip;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Builds its own popup: the content and the arrow sit in a LinearLayout, which is placed beside
 * the anchor's screen bounds and kept inside the window. A plain full-window view serves as the
 * modal overlay.
 */
public class SimpleTooltip {

    /** Told once the tooltip is on screen. */
    public interface OnShowListener {
        void onShow(SimpleTooltip tooltip);
    }

    private final Builder builder;
    private final View contentView;
    private final View arrowView;
    private final LinearLayout rootView;
    private final PopupWindow popupWindow;
    private final int gravity;
    private View overlay;
    private ObjectAnimator pulse;
    private boolean dismissed;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;
        TextView textView;
        if (builder.contentLayout != 0) {
            contentView = LayoutInflater.from(context).inflate(builder.contentLayout, null, false);
            textView = contentView.findViewById(builder.textViewId);
        } else {
            textView = new TextView(context);
            int padding = (int) (8 * density);
            textView.setPadding(padding, padding, padding, padding);
            contentView = textView;
        }
        if (textView != null) {
            if (builder.text != null) textView.setText(builder.text);
            if (builder.textColor != null) textView.setTextColor(builder.textColor);
            if (builder.maxWidth > 0) textView.setMaxWidth(builder.maxWidth);
        }
        // A content layout with its own background (a card, a shape) keeps it.
        if (contentView.getBackground() == null) contentView.setBackgroundColor(builder.backgroundColor);

        gravity = Gravity.getAbsoluteGravity(builder.gravity, builder.anchorView.getLayoutDirection())
                & (Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.VERTICAL_GRAVITY_MASK);
        boolean vertical = gravity == Gravity.TOP || gravity == Gravity.BOTTOM;
        rootView = new LinearLayout(context);
        rootView.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        if (builder.showArrow) {
            arrowView = new View(context);
            arrowView.setBackground(new ArrowDrawable(builder.arrowColor != null ? builder.arrowColor : builder.backgroundColor, gravity));
            int length = (int) (14 * density), depth = (int) (8 * density);
            arrowView.setLayoutParams(vertical ? new LinearLayout.LayoutParams(length, depth) : new LinearLayout.LayoutParams(depth, length));
        } else {
            arrowView = null;
        }
        // The arrow sits on the side facing the anchor.
        boolean arrowFirst = gravity == Gravity.BOTTOM || gravity == Gravity.RIGHT;
        if (arrowView != null && arrowFirst) rootView.addView(arrowView);
        rootView.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (arrowView != null && !arrowFirst) rootView.addView(arrowView);

        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(builder.dismissOnOutsideTouch && !builder.modal);
        popupWindow.setTouchInterceptor((v, event) -> {
            boolean outside = event.getActionMasked() == MotionEvent.ACTION_OUTSIDE;
            boolean insideDown = event.getActionMasked() == MotionEvent.ACTION_DOWN;
            if (outside && builder.dismissOnOutsideTouch || insideDown && builder.dismissOnInsideTouch) {
                dismiss();
                return true;
            }
            return false;
        });
        popupWindow.setOnDismissListener(this::cleanUp);
    }

    /** A view of the content, found by id. */
    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    /** Shows the tooltip once the anchor is laid out. */
    public void show() {
        View anchor = builder.anchorView;
        anchor.post(() -> {
            if (dismissed || !anchor.isAttachedToWindow()) return;
            View windowRoot = anchor.getRootView();
            if (builder.modal && windowRoot instanceof ViewGroup) {
                // The overlay is a plain view over the whole window, either clear or dimmed. The
                // library's modal overlay also draws a highlight around the anchor, which this
                // stub leaves out.
                overlay = new View(builder.context);
                overlay.setBackgroundColor(builder.transparentOverlay ? Color.TRANSPARENT : 0x99000000);
                overlay.setClickable(true);
                overlay.setOnClickListener(v -> {
                    if (builder.dismissOnOutsideTouch) dismiss();
                });
                ((ViewGroup) windowRoot).addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            int screenWidth = windowRoot.getWidth(), screenHeight = windowRoot.getHeight();
            rootView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
            int width = rootView.getMeasuredWidth(), height = rootView.getMeasuredHeight();
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int left = location[0], top = location[1];
            int right = left + anchor.getWidth(), bottom = top + anchor.getHeight();
            int x, y;
            if (gravity == Gravity.TOP || gravity == Gravity.BOTTOM) {
                x = clamp((left + right - width) / 2, 0, screenWidth - width);
                y = gravity == Gravity.TOP ? top - height : bottom;
                if (arrowView != null) {
                    ((LinearLayout.LayoutParams) arrowView.getLayoutParams()).leftMargin =
                            clamp((left + right) / 2 - x - arrowView.getLayoutParams().width / 2, 0, width - arrowView.getLayoutParams().width);
                }
            } else {
                y = clamp((top + bottom - height) / 2, 0, screenHeight - height);
                x = gravity == Gravity.LEFT ? left - width : right;
                if (arrowView != null) {
                    ((LinearLayout.LayoutParams) arrowView.getLayoutParams()).topMargin =
                            clamp((top + bottom) / 2 - y - arrowView.getLayoutParams().height / 2, 0, height - arrowView.getLayoutParams().height);
                }
            }
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
            if (builder.animated) {
                float distance = 4 * builder.context.getResources().getDisplayMetrics().density;
                boolean vertical = gravity == Gravity.TOP || gravity == Gravity.BOTTOM;
                pulse = ObjectAnimator.ofFloat(contentView, vertical ? View.TRANSLATION_Y : View.TRANSLATION_X, -distance, distance);
                pulse.setDuration(800);
                pulse.setRepeatMode(ValueAnimator.REVERSE);
                pulse.setRepeatCount(ValueAnimator.INFINITE);
                pulse.start();
            }
            if (builder.onShowListener != null) builder.onShowListener.onShow(this);
        });
    }

    /** Hides the tooltip (or keeps a pending show from happening). */
    public void dismiss() {
        dismissed = true;
        if (popupWindow.isShowing()) popupWindow.dismiss();
        else cleanUp();
    }

    private void cleanUp() {
        dismissed = true;
        if (pulse != null) pulse.cancel();
        if (overlay != null && overlay.getParent() instanceof ViewGroup) ((ViewGroup) overlay.getParent()).removeView(overlay);
        overlay = null;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** A triangle pointing from the content toward the anchor. */
    private static final class ArrowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int gravity;

        ArrowDrawable(int color, int gravity) {
            paint.setColor(color);
            this.gravity = gravity;
        }

        @Override
        public void draw(Canvas canvas) {
            float l = getBounds().left, t = getBounds().top, r = getBounds().right, b = getBounds().bottom;
            Path path = new Path();
            switch (gravity) {
                case Gravity.BOTTOM: path.moveTo(l, b); path.lineTo((l + r) / 2, t); path.lineTo(r, b); break;
                case Gravity.TOP: path.moveTo(l, t); path.lineTo((l + r) / 2, b); path.lineTo(r, t); break;
                case Gravity.RIGHT: path.moveTo(r, t); path.lineTo(l, (t + b) / 2); path.lineTo(r, b); break;
                default: path.moveTo(l, t); path.lineTo(r, (t + b) / 2); path.lineTo(l, b); break;
            }
            path.close();
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /** Collects the tooltip's settings; build() makes it. */
    public static class Builder {
        private final Context context;
        private View anchorView;
        private boolean animated;
        private Integer arrowColor;
        private int backgroundColor = 0xFF333333;
        private int contentLayout;
        private int textViewId;
        private boolean dismissOnInsideTouch = true;
        private boolean dismissOnOutsideTouch = true;
        private int gravity = Gravity.BOTTOM;
        private int maxWidth;
        private boolean modal;
        private OnShowListener onShowListener;
        private boolean showArrow = true;
        private CharSequence text;
        private Integer textColor;
        private boolean transparentOverlay = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        /** Makes the shown tooltip sway toward and away from its anchor. */
        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder arrowColor(int arrowColor) {
            this.arrowColor = arrowColor;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /** The content is inflated from layoutRes; its view textViewId gets the text. */
        public Builder contentView(int layoutRes, int textViewId) {
            this.contentLayout = layoutRes;
            this.textViewId = textViewId;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismiss) {
            this.dismissOnInsideTouch = dismiss;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismiss) {
            this.dismissOnOutsideTouch = dismiss;
            return this;
        }

        /** The anchor's side the tooltip shows on: Gravity.TOP, BOTTOM, START, END, LEFT or RIGHT. */
        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** The text's largest width, a dimension resource. */
        public Builder maxWidth(int dimenRes) {
            this.maxWidth = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        /** A modal tooltip covers the window with an overlay that takes every touch outside it. */
        public Builder modal(boolean modal) {
            this.modal = modal;
            return this;
        }

        public Builder onShowListener(OnShowListener listener) {
            this.onShowListener = listener;
            return this;
        }

        public Builder showArrow(boolean showArrow) {
            this.showArrow = showArrow;
            return this;
        }

        public Builder text(int textRes) {
            this.text = context.getText(textRes);
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /** A modal tooltip's overlay stays clear instead of dimming the window. */
        public Builder transparentOverlay(boolean transparentOverlay) {
            this.transparentOverlay = transparentOverlay;
            return this;
        }

        /**
         * The anchor is not checked here, so build() without anchorView fails with a
         * NullPointerException inside the constructor. The library's build() throws
         * IllegalArgumentException when the context or the anchor view is not set.
         */
        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}

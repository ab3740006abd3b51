/*
 * Replacement for jauker's AndroidBadgeView (com.jauker.widget, not served): a count badge, a
 * TextView drawn over a target view at a gravity with margins, on a rounded background.
 */
package com.jauker.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    /**
     * This constructor only sets the layout params and centred text, so text size, colour, padding
     * and background stay TextView defaults until set; jauker's BadgeView also gives itself a
     * rounded default background, white bold text and padding.
     */
    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        setGravity(Gravity.CENTER);
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    public void setBadgeMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(left, top, right, bottom);
        setLayoutParams(params);
    }

    public void setBackground(int radiusDip, int color) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDip,
                getResources().getDisplayMetrics()));
        background.setColor(color);
        setBackground(background);
    }

    /** Shows the badge over the target: in the target's FrameLayout, or in one put in its place. */
    public void setTargetView(View target) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup parent = target == null ? null : (ViewGroup) target.getParent();
        if (parent == null) {
            return;
        }
        if (!(parent instanceof FrameLayout)) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            parent.addView(frame, index, params);
            frame.addView(target);
            parent = frame;
        }
        parent.addView(this);
    }
}

/*
 * A RelativeLayout that gives itself and its children a height equal to its measured width.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context) {
        super(context);
    }

    // Measures the height with the measured width so the layout stays square.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a default of zero, an UNSPECIFIED width spec yields a width of 0, while EXACTLY and
        // AT_MOST yield the spec's size.
        int size = 0;
        this.setMeasuredDimension(getDefaultSize(size, widthMeasureSpec), getDefaultSize(size, heightMeasureSpec));
        size = this.getMeasuredWidth();
        // Both dimensions get the same EXACTLY spec, so a width spec of AT_MOST 300 measures the
        // layout and its children at 300 by 300.
        size = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(size, size);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

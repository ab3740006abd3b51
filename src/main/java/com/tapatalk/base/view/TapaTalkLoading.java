package com.tapatalk.base.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** The spinner shown at the foot of a list while it loads. */
public class TapaTalkLoading extends FrameLayout {

    public TapaTalkLoading(Context context) {
        this(context, null);
    }

    /** From a layout (a full-screen spinner). */
    public TapaTalkLoading(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
    }
}

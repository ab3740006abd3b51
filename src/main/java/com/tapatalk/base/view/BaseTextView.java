/*
 * AppCompatTextView subclass that adds no behaviour of its own.
 */
package com.tapatalk.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The app's TextView. */
public class BaseTextView extends AppCompatTextView {

    /**
     * Each constructor only forwards to the matching superclass constructor, covering creation in
     * code, XML inflation and a default style.
     */
    public BaseTextView(Context context) {
        super(context);
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

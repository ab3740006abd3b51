/*
 * A Material FloatingActionButton subclass with only the XML-inflation constructor, so layouts can
 * declare it.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;

/** The home screen's round action button. */
public class FloatingActionButton extends com.google.android.material.floatingactionbutton.FloatingActionButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

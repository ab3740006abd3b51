/*
 * A text view that captures its text colors and paint flags at construction and keeps paint flags
 * only in a field, so getPaintFlags returns whatever setPaintFlags last stored.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.tapatalk.base.view.BaseTextView;

public class ShortContentView extends BaseTextView {

    public int paintFlags;
    public ColorStateList textColors;

    public ShortContentView(Context context) {
        super(context);
        saveDefaults();
    }

    /**
     * Runs at the end of every constructor; because getPaintFlags is overridden, the flags copied
     * here come from the field itself, not from the text paint.
     */
    public final void saveDefaults() {
        textColors = getTextColors();
        paintFlags = getPaintFlags();
    }

    @Override
    public int getPaintFlags() {
        return paintFlags;
    }

    // Paint flags are only kept in this field, not applied to the text paint.
    @Override
    public void setPaintFlags(int flags) {
        this.paintFlags = flags;
    }

    public ShortContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        saveDefaults();
    }

    public ShortContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        saveDefaults();
    }

}

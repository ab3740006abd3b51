/*
 * Button that picks its typeface from the style it starts with and keeps a base text size apart
 * from an extra size supplied by FontHelper. Every text size change goes through setTextSize(int,
 * float), which stores the base and shows base plus extra. Because of this, reapplying a style or
 * view type does not add the extra twice.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.tapatalk.postlib.util.FontHelper;

import common.core.app.font.FontManager;

public class TtfTypeButton extends Button {

    public Context context;
    public float baseTextSize;

    public FontHelper fontHelper = null;

    public TtfTypeButton(Context context) {
        this(context, null);
    }

    public TtfTypeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont(context, attrs);
    }

    public TtfTypeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFont(context, attrs);
    }

    public final void initFont(Context context, AttributeSet attrs) {
        this.context = context;

        // Taken before FontHelper exists; fontHelper must be built before the style switch,
        // because each style method ends in setTextSize, which reads it.
        baseTextSize = getTextSize();
        fontHelper = new FontHelper(context, attrs);

        int typeFaceStyle;
        if (getTypeface() == null) {
            typeFaceStyle = Typeface.NORMAL;
        } else {
            typeFaceStyle = getTypeface().getStyle();
        }

        // Any style other than bold or italic, bold-italic included, gets the regular style.
        switch (typeFaceStyle) {
            case Typeface.BOLD:
                applyBoldStyle();
                break;
            case Typeface.ITALIC:
                applyItalicStyle();
                break;
            default:
                applyRegularStyle();
                break;
        }
    }

    public final void applyBoldStyle() {
        Typeface typeface = FontManager.getInstance(context).getBoldTypeface();
        setTypeface(typeface);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
        setLineSpacing(0, 1.2f);
    }

    public final void applyItalicStyle() {
        FontManager.getInstance(context);
        Typeface typeface = Typeface.DEFAULT;
        setTypeface(typeface);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
        setLineSpacing(0, 1.2f);
    }

    public final void applyRegularStyle() {
        FontManager.getInstance(context);
        Typeface typeface = Typeface.DEFAULT;
        setTypeface(typeface);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
    }

    public void setFlexible(FontHelper.ViewType viewType) {
        fontHelper.setViewType(viewType);
        // Reapplies the base size so the new view type's extra size takes effect.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
    }

    @Override
    public void setTextSize(float size) {
        // A bare number is read as sp, as in TextView.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // The base excludes the extra: with a base of 42 px and an extra of 6, 48 px is shown, and
        // reapplying 42 px still shows 48.
        baseTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize + fontHelper.getExtraTextSize());
    }

    public void setTtfType(int type) {
        // Unlike the constructor's switch, values other than these three change nothing.
        if (type == Typeface.NORMAL) {
            applyRegularStyle();
        } else if (type == Typeface.BOLD) {
            applyBoldStyle();
        } else if (type == Typeface.ITALIC) {
            applyItalicStyle();
        }
    }
}

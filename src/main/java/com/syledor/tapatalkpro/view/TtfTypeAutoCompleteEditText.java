package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.AutoCompleteTextView;

import common.core.app.font.FontManager;

public class TtfTypeAutoCompleteEditText extends AutoCompleteTextView {

    public Context context;
    public float density;
    public float baseTextSize;
    public int basePaddingBottom;

    public TtfTypeAutoCompleteEditText(Context context) {
        this(context, null);
    }

    public TtfTypeAutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypefaceStyle(context);
    }

    public TtfTypeAutoCompleteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypefaceStyle(context);
    }

    /**
     * Picks the font from the style set in XML. Any style other than bold or italic, including
     * bold-italic, is treated as regular.
     */
    public final void applyTypefaceStyle(Context context) {
        this.context = context;

        final Resources resources = context.getResources();
        // The pixels of one sp, the font scale included. Each style starts from the size and
        // padding the view was built with.
        density = resources.getDisplayMetrics().scaledDensity;
        baseTextSize = getTextSize();
        basePaddingBottom = getPaddingBottom();

        int typeFaceStyle;
        if (getTypeface() == null) {
            typeFaceStyle = Typeface.NORMAL;
        } else {
            typeFaceStyle = getTypeface().getStyle();
        }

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
        // 1.5 sp more than the size the view was built with. For example, 28 px at 2 px per sp
        // becomes 31 px, however often the style is applied.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize + 1.5f * density);
		// The bottom padding is 3 px less than the one the view was built with.
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), basePaddingBottom - 3);
    }

    public final void applyItalicStyle() {
        FontManager.getInstance(context);
        Typeface typeface = Typeface.DEFAULT;
        setTypeface(typeface);
        // 2 sp more than the size the view was built with, as in the bold case.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize + 2 * density);
        setLineSpacing(0, 1.2f);
    }

    public final void applyRegularStyle() {
        FontManager.getInstance(context);
        Typeface typeface = Typeface.DEFAULT;
        setTypeface(typeface);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize + 2 * density);
    }

    public void setTtfTypeStyle(int style) {
        switch (style) {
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

}

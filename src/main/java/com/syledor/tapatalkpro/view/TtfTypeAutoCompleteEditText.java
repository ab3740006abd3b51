package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import common.core.app.font.FontManager;

public class TtfTypeAutoCompleteEditText extends AutoCompleteTextView {

    public Context context;
    public float density;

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
        density = resources.getDisplayMetrics().density;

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
        // getTextSize() is in pixels. Dividing by density and passing the result to
        // setTextSize(float), which takes sp, adds to the current size. For example, 28 px at
        // density 2 becomes 14 + 1.5 = 15.5. Each call adds again.
        setTextSize(getTextSize() / density + 1.5f);
		// The bottom padding drops by 3 px on every call.
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() - 3);
    }

    public final void applyItalicStyle() {
        FontManager.getInstance(context);
        Typeface typeface = Typeface.DEFAULT;
        setTypeface(typeface);
        // This adds 2 to the current size on every call, as in the bold case.
        setTextSize(getTextSize() / density + 2);
        setLineSpacing(0, 1.2f);
    }

    public final void applyRegularStyle() {
        FontManager.getInstance(context);
        Typeface typeface = Typeface.DEFAULT;
        setTypeface(typeface);
        setTextSize(getTextSize() / density + 2);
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

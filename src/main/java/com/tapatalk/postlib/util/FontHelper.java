package com.tapatalk.postlib.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.syledor.tapatalkcrackbreey.activity.R;

/**
 * The extra text size a view gets from the user's font-size setting (default pref "font_size", sp
 * added to the view's own size). Only views of a flexible type (XML attribute fontViewType, or
 * setViewType) follow the setting.
 */
public class FontHelper {

    public static final String PREF_FONT_SIZE = "font_size";

    public enum ViewType { FIXED, TITLE, CONTENT }

    private final Context context;
    private ViewType viewType = ViewType.FIXED;

    public FontHelper(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.FontHelper);
        viewType = ViewType.values()[attributes.getInt(R.styleable.FontHelper_fontViewType, 0)];
        attributes.recycle();
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    /** In px. */
    public float getExtraTextSize() {
        if (viewType == ViewType.FIXED) {
            return 0;
        }
        int sp = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_FONT_SIZE, "0"));
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}

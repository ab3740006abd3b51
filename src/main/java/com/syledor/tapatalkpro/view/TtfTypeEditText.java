/*
 * Emoji-capable edit text with the same typeface and text size handling as the button: shown size
 * is the base plus FontHelper's extra size. It also records the text watchers added through it, so
 * clearTextWatchers can detach all of them at once. It also lets a listener take over paste, cut
 * and copy from the text context menu.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.emoji.widget.EmojiEditText;

import com.tapatalk.postlib.util.FontHelper;

import common.core.app.font.FontManager;

import java.util.ArrayList;
import java.util.Iterator;

public class TtfTypeEditText extends EmojiEditText{

    public Context context;
    public float baseTextSize = 0;
    /**
     * Watchers added through this view, in order of addition; null until the first add and again
     * after clearTextWatchers.
     */
    public ArrayList<TextWatcher> textWatchers = null;

    public FontHelper fontHelper = null;

    public TtfTypeEditText(Context context) {
        this(context, null);
    }

    public TtfTypeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont(context, attrs);
    }

    public TtfTypeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFont(context, attrs);
    }

    public final void initFont(Context context, AttributeSet attrs) {
        this.context = context;
        baseTextSize = getTextSize();
        // Built before the style switch because each style method ends in setTextSize, which reads
        // fontHelper.
        fontHelper = new FontHelper(context, attrs);

        int typeFaceStyle;
        if (getTypeface() == null) {
            typeFaceStyle = Typeface.NORMAL;
        } else {
            typeFaceStyle = getTypeface().getStyle();
        }

        // Bold-italic and any other style fall to the regular case.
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
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
    }

    @Override
    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        baseTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        // Shown size is the base plus the extra: a base of 42 px with an extra of 6 shows 48 px.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize + fontHelper.getExtraTextSize());
    }

    public void setTtfType(int type) {
        // Other values are ignored.
        if (type == Typeface.NORMAL) {
            applyRegularStyle();
        } else if (type == Typeface.BOLD) {
            applyBoldStyle();
        } else if (type == Typeface.ITALIC) {
            applyItalicStyle();
        }
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (textWatchers == null) {
            textWatchers = new ArrayList<TextWatcher>();
        }
        // A watcher added twice is listed twice.
        textWatchers.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (textWatchers != null) {
            // Only the first matching entry is dropped, found by equals; the call always reaches
            // the superclass, even for a watcher that was never recorded.
            int index = textWatchers.indexOf(watcher);
            if (index >= 0) {
                textWatchers.remove(index);
            }
        }
        super.removeTextChangedListener(watcher);
    }

    public void clearTextWatchers() {
        if (textWatchers != null) {
            Iterator<TextWatcher> iter = textWatchers.iterator();
            while (iter.hasNext()) {
                TextWatcher item = iter.next();
                // Calls the superclass directly, because the override would remove from
                // textWatchers while the iterator walks it, and the iterator rejects that.
                super.removeTextChangedListener(item);
            }
            textWatchers.clear();
            textWatchers = null;
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean isConsumed = false;
        // With no listener, every item gets the default handling.
        if (clipBoardListener != null) {
            switch (id) {
                case android.R.id.paste:
                    isConsumed = clipBoardListener.onPaste();
                    break;
                case android.R.id.cut:
                    isConsumed = clipBoardListener.onCut();
                    break;
                case android.R.id.copy:
                    isConsumed = clipBoardListener.onCopy();
                    break;
            }

        }
        // A listener returning true consumes the action and skips the default; false, or any other
        // item id, falls through to the superclass.
        return isConsumed ? true : super.onTextContextMenuItem(id);
    }

    /**
     * Each method returns true when it has handled the action itself.
     */
    public static interface ClipBoardEventListener {
        boolean onPaste();

        boolean onCut();

        boolean onCopy();
    }

    /**
     * null means no listener is set.
     */
    public ClipBoardEventListener clipBoardListener;

    public void setOnClipBoardEventListener(ClipBoardEventListener listener) {
        this.clipBoardListener = listener;
    }

}

/*
 * A clickable settings row built in code: a square icon on the left, then a vertical stack of a
 * title and a value text. The title is read once from the layout's android:title attribute, and
 * the value is set and read through setDescription and getDescription. The icon shows either an
 * image that Glide loads from a URL, recorded in iconUrl, or a plain background colour. A click
 * hands the whole row to the listener.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syledor.tapatalkcrackbreey.activity.R;

import core.shared.common.helper.AppUtils;

/** A settings row of a group: an icon (image or colour swatch), its title (android:title) and its value. */
public class ForumUpdateOption extends LinearLayout {

    public interface OnOptionItemClickListener {
        void onOptionItemClick(ForumUpdateOption option);
    }

    private final ImageView icon;
    private final TextView title;
    private final TextView description;
    /** The URL of the image the icon shows, "" for none. */
    public String iconUrl = "";

    public ForumUpdateOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp, converted to pixels, pads the row on every side and separates the texts from the
        // icon.
        int padding = AppUtils.dpToPx(context, 12);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(context);
        int size = AppUtils.dpToPx(context, 40);
        addView(icon, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        // The array is recycled as soon as the title is read, because the title is the only styled
        // attribute used.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ForumUpdateOption);
        title = new TextView(context);
        title.setText(array.getString(R.styleable.ForumUpdateOption_android_title));
        array.recycle();
        description = new TextView(context);
        texts.addView(title);
        texts.addView(description);
        addView(texts);
    }

    public void setOnOptionItemClick(OnOptionItemClickListener listener) {
        setOnClickListener(view -> listener.onOptionItemClick(this));
    }

    public void setIcon(String url) {
        // A null URL is stored as an empty one, and an empty URL clears any earlier Glide load
        // instead of starting a new one.
        iconUrl = url == null ? "" : url;
        if (iconUrl.isEmpty()) {
            Glide.with(icon).clear(icon);
        } else {
            Glide.with(icon).load(iconUrl).into(icon);
        }
    }

    public void setIconBackgroundColor(int color) {
        icon.setBackgroundColor(color);
    }

    public void setDescription(String text) {
        description.setText(text);
    }

    public String getDescription() {
        return description.getText().toString();
    }

    public String getTitle() {
        return title.getText().toString();
    }
}

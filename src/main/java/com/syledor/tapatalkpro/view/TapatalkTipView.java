/*
 * A tip banner with an icon, a message, an optional action label and a close icon, built from XML
 * attributes and themed once at construction. The constructor inflates a layout, fills it from the
 * attributes and colors the background and message for the light or dark theme. It then adds the
 * layout as its child. The setters afterwards change text, icon and click listeners on those child
 * views.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkcrackbreey.activity.R;

import app.client.feature.theme.BackgroundStyler;
import core.base.common.util.ThemeHelper;

public class TapatalkTipView extends RelativeLayout {

    public RelativeLayout layout;
    public ImageView iconView;
    public ImageView closeIcon;
    public TextView messageView;
    public TextView actionView;

    public String messageText = "";
    public boolean showAction = false;
    public String actionText = "";
    public Drawable icon;

    public TapatalkTipView(Context context) {
        this(context, null);
    }

    public TapatalkTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TapatalkTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor the constructor stops here, leaving every child view field null.
        if (isInEditMode()) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TapatalkTipView);
        messageText = typedArray.getString(R.styleable.TapatalkTipView_tipMessage);
        icon = typedArray.getDrawable(R.styleable.TapatalkTipView_tipViewIcon);
        // The action stays hidden unless tipShowAction is true; false is the default.
        showAction = typedArray.getBoolean(R.styleable.TapatalkTipView_tipShowAction,false);
        actionText = typedArray.getString(R.styleable.TapatalkTipView_tipStringAction);
        typedArray.recycle();

        // Inflated without a parent and added at the end, so the child views are looked up on the
        // inflated view, not on this one.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tapatalk_tip_layout, null);
        layout = (RelativeLayout) view.findViewById(R.id.tip_layout);
        iconView = (ImageView) view.findViewById(R.id.tip_icon);
        closeIcon = (ImageView) view.findViewById(R.id.tip_close_icon);
        messageView = (TextView) view.findViewById(R.id.tip_message_string);
        actionView = (TextView) view.findViewById(R.id.tip_string_action);

        messageView.setText(messageText);
        iconView.setImageDrawable(icon);
        // When showAction is false, this code leaves the action's visibility as the layout
        // declares it.
        if (showAction) {
            actionView.setVisibility(VISIBLE);
            actionView.setText(actionText);
        }

        // Colors are chosen once here; a later theme change does not recolor an existing tip, and
        // setTextColor can override the message color.
        if (ThemeHelper.isLightTheme(getContext())) {
            layout.setBackgroundColor(getContext().getResources().getColor(R.color.background_gray_f0));
            messageView.setTextColor(getContext().getResources().getColor(R.color.text_black_3b));
        } else {
            layout.setBackgroundColor(getContext().getResources().getColor(R.color.black_1c1c1f));
            messageView.setTextColor(getContext().getResources().getColor(R.color.text_white));
        }
        // The close icon gets its own light or dark drawable, chosen through BackgroundStyler.
        closeIcon.setImageResource(BackgroundStyler.getThemedResId(getContext(),
                R.drawable.tip_close,
                R.drawable.tip_close_dark));

        addView(view);
    }

    public void setTextColor(int color) {
        messageView.setTextColor(color);
    }

    public void setItemClick(OnClickListener listener) {
        // The listener goes on this whole view, so it receives taps anywhere on the tip that no
        // child consumes.
        setOnClickListener(listener);
    }

    public void setCloseClickListener(OnClickListener listener) {
        closeIcon.setOnClickListener(listener);
    }

    public void setStringActionClickListener(OnClickListener listener) {
        actionView.setOnClickListener(listener);
    }

    public void setIcon(int id) {
        iconView.setImageResource(id);
    }

    public void setActionStringText(String text) {
        // Unlike the constructor path, this always shows the action, whatever tipShowAction was
        // set to.
        actionView.setVisibility(VISIBLE);
        actionView.setText(text);
    }

    public void setMessageText(String text) {
        messageView.setText(text);
    }

    /** A closed tip leaves the screen at once. */
    public void setclickStatus(boolean closed) {
        setVisibility(closed ? GONE : VISIBLE);
    }
}

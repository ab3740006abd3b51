/*
 * A bar with a tip message and an optional action label, filled from XML attributes or from
 * setters. Each setter stores its value and then reruns updateViews. updateViews applies the
 * current tip, action text and click listener to the inflated child views.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syledor.tapatalkcrackbreey.activity.R;

import lib.common.base.util.StringUtils;

public class TapatalkSnackView extends FrameLayout {

    public String tipText;
    public String actionText;
    public TextView tipTextView;
    public TextView actionTextView;

    public View.OnClickListener actionListener;

    public TapatalkSnackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TapatalkSnackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attribute indices follow R.styleable.TapatalkSnackView: 1 is the tip text and 0 is the
        // action text. The array is recycled once both are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TapatalkSnackView);
        tipText = typedArray.getString(R.styleable.TapatalkSnackView_snackTipText);
        actionText = typedArray.getString(R.styleable.TapatalkSnackView_snackActionText);
        typedArray.recycle();

        // Attached to this view, so the two text views are found directly on it.
        LayoutInflater.from(getContext()).inflate(R.layout.tapatalk_snack_layout, this, true);

        tipTextView = (TextView) findViewById(R.id.tapatalk_snack_tip_tv);
        actionTextView = (TextView) findViewById(R.id.tapatalk_snack_action_tv);

        updateViews();
    }

    public final void updateViews() {
        // An empty tip leaves the previous text in place rather than clearing it.
        if (!StringUtils.isEmpty(tipText)) {
            tipTextView.setText(tipText);
        }
        // With no action text, the action label is removed from the layout entirely.
        if (StringUtils.isEmpty(actionText)) {
            actionTextView.setVisibility(GONE);
        } else {
            actionTextView.setVisibility(VISIBLE);
            actionTextView.setText(actionText);
            if (actionListener == null) {
                // Without a caller's listener, tapping the action hides the whole snack view,
                // because setVisibility here resolves to the outer view's method.
                actionTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setVisibility(GONE);
                    }
                });
            } else {
                actionTextView.setOnClickListener(actionListener);
            }
        }
    }

    /**
     * Passing null brings back the default hide-on-tap action.
     */
    public void setActionListener(View.OnClickListener actionListener) {
        this.actionListener = actionListener;
        updateViews();
    }

    public void setActionString(String actionText) {
        this.actionText = actionText;
        updateViews();
    }

    public void setTipString(String tipText) {
        this.tipText = tipText;
        updateViews();
    }
}

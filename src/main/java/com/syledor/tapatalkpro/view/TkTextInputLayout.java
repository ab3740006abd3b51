/*
 * Adds a helper line under the input field as its own TextView, kept apart from the error display.
 * setErrorEnabled and setHelperTextEnabled switch each other off, so only one of the two is on at
 * a time, and turning the error off shows the stored helper text again. Helper text and color read
 * from XML are applied once an EditText child is added. The helper view is recreated on every
 * enable, so the appearance and color setters only act at the next enable.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.syledor.tapatalkcrackbreey.activity.R;

import androidx.core.view.ViewCompat;

import core.shared.common.helper.AppUtils;

public class TkTextInputLayout extends TextInputLayout {
    public ColorStateList helperTextColor;
    public CharSequence helperText;
    /**
     * True while helperTextView exists and is attached; changed only in setHelperTextEnabled.
     */
    public boolean helperEnabled = false;
    public TextView helperTextView;
    public int helperTextAppearance = R.style.HelperTextAppearance;
    // No initializer: the parent constructor sets it when the layout's XML turns the error on.
    public boolean hasError;

    public TkTextInputLayout(Context context) {
        super(context);
    }

    public TkTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The array is recycled in finally, so it is released even if reading throws.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextInputLayout, 0, 0);
        try {
            helperTextColor = a.getColorStateList(R.styleable.CustomTextInputLayout_tkHelperTextColor);
            helperText = a.getText(R.styleable.CustomTextInputLayout_tkHelperText);
        } finally {
            a.recycle();
        }

    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // XML helper text is shown once the EditText child exists; the helper TextView added later
        // also passes through here but is not an EditText.
        if (child instanceof EditText && !TextUtils.isEmpty(helperText)) {
            setHelperText(helperText);
        }
    }
    public int getHelperTextAppearance() {
        return helperTextAppearance;
    }

    @Override
    public void setErrorEnabled(boolean enabled) {
        if (hasError == enabled) {
            return;
        }
        // Set before the helper is turned off, so a nested setHelperTextEnabled(true) that calls
        // back here stops at the guard.
        hasError = enabled;
        if (hasError && helperEnabled){
            setHelperTextEnabled(false);
        }
        super.setErrorEnabled(enabled);
        // Brings the helper text back once the error is off; empty text leaves the helper off.
        if (!hasError && !TextUtils.isEmpty(helperText)){
            setHelperText(helperText);
        }
    }

    @Override
    public void setHelperText(CharSequence helperText) {
        this.helperText = helperText;
        // Empty text leaves a disabled helper disabled, though the text is still stored.
        if (!helperEnabled){
            if(TextUtils.isEmpty(helperText)){
                return;
            }else{
                setHelperTextEnabled(true);
            }
        }
        if (!TextUtils.isEmpty(this.helperText)) {
            helperTextView.setText(this.helperText);
            helperTextView.setVisibility(VISIBLE);
        }else if (helperTextView.getVisibility() == VISIBLE){
            helperTextView.setText(null);
        }
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
    }

    public void setHelperTextAppearance(int helperTextAppearance) {
        this.helperTextAppearance = helperTextAppearance;
    }

    @Override
    public void setHelperTextColor(ColorStateList helperTextColor) {
        // Stored only; applied when the helper view is next created.
        this.helperTextColor = helperTextColor;
    }

    @Override
    public void setHelperTextEnabled(boolean enabled) {
        if (helperEnabled == enabled) {
            return;
        }
        if(enabled && hasError){
            setErrorEnabled(false);
        }
        if (helperEnabled != enabled){
            if (enabled){
                helperTextView = new TextView(getContext());
                helperTextView.setTextAppearance(getContext(), helperTextAppearance);
                // Set after the appearance, so 13 sp overrides the appearance's text size.
                helperTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
                if (helperTextColor != null){
                    helperTextView.setTextColor(helperTextColor);
                }
                // Kept invisible until setHelperText gives it text.
                helperTextView.setVisibility(INVISIBLE);
                if (helperTextView != null){
                    ViewCompat.setPaddingRelative(helperTextView, 0, AppUtils.dpToPx(getContext(),5f), 0, 0);
                }
                // Added only while the layout has fewer than two children.
                if (getChildCount() < 2){
                    addView(helperTextView);
                }
             }else {
                // Removing and dropping the view means the next enable builds a fresh one with the
                // current appearance and color.
                removeView(helperTextView);
                helperTextView = null;
            }
            helperEnabled = enabled;
        }
    }


}

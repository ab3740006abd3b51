/*
 * Extension shorthands that pass a view and a colour or font name on to ViewStyler.
 */
package app.common.ui.view.ext.style

import android.view.View
import android.widget.TextView
import app.common.ui.view.style.text.ViewStyler

fun View.setBackgroundColorForId(color: String?) = ViewStyler.applyBackgroundColor(this, color)

fun TextView.setTextColorForId(color: String?) = ViewStyler.applyTextColor(this, color)

fun TextView.setStandardFont(customSDKRegularFont: String) = ViewStyler.applyFont(this, customSDKRegularFont)

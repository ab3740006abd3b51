package app.common.ui.view.style.text

import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.selmemex.mobilesdk.util.PrivacyConstants

/** Applies the consent configuration's colours ("#rrggbb") and font names; a null or blank value changes nothing. */
object ViewStyler {

    fun isValidColor(color: String?) = !color.isNullOrBlank() && runCatching { Color.parseColor(color) }.isSuccess

    fun logError(tag: Any, message: String) {
        Log.e(tag.javaClass.simpleName, message)
    }

    fun applyTextColor(view: TextView, color: String?) {
        if (isValidColor(color)) view.setTextColor(Color.parseColor(color))
    }

    fun applyBackgroundColor(view: View, color: String?) {
        if (isValidColor(color)) view.setBackgroundColor(Color.parseColor(color))
    }

    /** The font of PrivacyConstants.fontMap under the name; an unknown name keeps the view's font. */
    fun applyFont(view: TextView, fontName: String?) {
        val font = PrivacyConstants.fontMap[fontName] ?: return
        ResourcesCompat.getFont(view.context, font)?.let { view.typeface = it }
    }

    /** Start and end compound drawables; 0 leaves that side empty. */
    fun setDrawables(view: TextView, start: Int, end: Int) {
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(start, 0, end, 0)
    }
}

package app.common.ui.view.style.text

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.CompoundButtonCompat
import app.consent.R
import app.privacy.manager.PrivacyConfigHolder
import app.privacy.manager.adapters.holders.IabViewHolder
import app.privacy.manager.adapters.holders.PartnersViewHolder
import app.privacy.manager.adapters.holders.PurposeSwitchViewHolder
import app.privacy.manager.adapters.holders.TitleViewHolder
import app.privacy.manager.util.HtmlUtils
import com.selmemex.mobilesdk.model.VendorAdapterItem
import com.selmemex.mobilesdk.model.configuration.LangLocalization
import com.selmemex.mobilesdk.model.configuration.UiConfig
import com.selmemex.mobilesdk.util.PrivacyConstants

/** Applies the consent configuration's colours ("#rrggbb") and font names; a null or blank value changes nothing. */
object ViewStyler {

    fun isValidColor(color: String?) = !color.isNullOrBlank() && runCatching { Color.parseColor(color) }.isSuccess

    fun logError(tag: Any, message: String) {
        Log.e(tag.javaClass.simpleName, message)
    }

    fun applyText(view: TextView, text: String?) {
        if (text != null) view.text = text
    }

    fun applyTextColor(view: TextView, color: String?) {
        if (isValidColor(color)) view.setTextColor(Color.parseColor(color))
    }

    /** A tab's text in the accent colour while selected or pressed. */
    fun applyAccentColor(view: TextView, color: String?) {
        if (!isValidColor(color)) return
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(android.R.attr.state_pressed), intArrayOf())
        view.setTextColor(ColorStateList(states, intArrayOf(Color.parseColor(color), Color.parseColor(color), view.currentTextColor)))
    }

    /** The view's background drawable (a fill, or a row's divider) in the colour. */
    fun applyBackgroundColor(view: View, color: String?) {
        if (!isValidColor(color)) return
        if (view.background != null) view.backgroundTintList = ColorStateList.valueOf(Color.parseColor(color))
        else view.setBackgroundColor(Color.parseColor(color))
    }

    /** Text in the colour, or any other view's background. */
    fun applyColor(view: View, color: String?) {
        if (view is TextView) applyTextColor(view, color) else applyBackgroundColor(view, color)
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

    /** Start and end icons by their PrivacyConstants.privacyIconIds names ("no_icon" for none). */
    fun applyCompoundIcons(view: TextView, start: String, end: String) {
        setDrawables(view, PrivacyConstants.privacyIconIds[start] ?: 0, PrivacyConstants.privacyIconIds[end] ?: 0)
    }

    fun isDarkTheme(context: Context) =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    /** A switch's thumb or a checkbox in the accent colour (white on a dark theme without one). */
    fun styleSwitch(button: CompoundButton, isDark: Boolean, context: Context) {
        val accent = PrivacyConfigHolder.uiConfig?.accentFontColor
        val color = if (isValidColor(accent)) Color.parseColor(accent) else if (isDark) Color.WHITE else Color.DKGRAY
        if (button is SwitchCompat) button.thumbTintList = ColorStateList.valueOf(color)
        else CompoundButtonCompat.setButtonTintList(button, ColorStateList.valueOf(color))
    }

    fun setLinkText(view: TextView, text: String?) {
        if (text != null) view.text = SpannableString(text).apply { setSpan(UnderlineSpan(), 0, length, 0) }
    }

    /** A list's heading: its title, and the HTML text under it. */
    fun styleTitle(title: String?, text: String?, holder: TitleViewHolder, fontName: String?, uiConfig: UiConfig?) {
        holder.titleTextView.text = title
        holder.descriptionTextView.text = HtmlUtils.fromHtml(text)
        applyTextColor(holder.titleTextView, uiConfig?.tabTitleFontColor)
        applyTextColor(holder.descriptionTextView, uiConfig?.paragraphFontColor)
        applyFont(holder.descriptionTextView, fontName)
    }

    /** The footnote on the vendors marked with an asterisk (IAB TCF vendors). */
    fun applyIabStyle(holder: IabViewHolder, context: Context, fontName: String?, uiConfig: UiConfig?, highlighted: Boolean) {
        holder.iabTextView.text = context.getString(R.string.lr_privacy_manager_iab_note)
        applyTextColor(holder.iabTextView, if (highlighted) uiConfig?.accentFontColor else uiConfig?.paragraphFontColor)
        applyFont(holder.iabTextView, fontName)
    }

    /** A "third-party vendors" heading row. */
    fun applyPartnersStyle(holder: PartnersViewHolder, item: VendorAdapterItem, fontName: String?) {
        holder.partnersTextView.text = item.name
        applyTextColor(holder.partnersTextView, PrivacyConfigHolder.uiConfig?.tabTitleFontColor)
        applyFont(holder.partnersTextView, fontName)
    }

    /** A locked purpose: no checkboxes, "always on" instead. */
    fun showOrHideSwitch(holder: PurposeSwitchViewHolder, uiConfig: UiConfig?, localization: LangLocalization?, fontName: String?) {
        holder.statusTextView.visibility = View.VISIBLE
        holder.statusTextView.text = localization?.alwaysOn
        applyTextColor(holder.statusTextView, uiConfig?.accentFontColor)
        applyFont(holder.statusTextView, fontName)
    }
}

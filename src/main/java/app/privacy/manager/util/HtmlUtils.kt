/*
 * Turns an HTML string into Spanned text in the legacy HTML mode, reading null as empty.
 */
package app.privacy.manager.util

import android.text.Html
import android.text.Spanned

object HtmlUtils {
    fun fromHtml(html: String?): Spanned = Html.fromHtml(html ?: "", Html.FROM_HTML_MODE_LEGACY)
}

fun String?.fromHtml(): Spanned = HtmlUtils.fromHtml(this)

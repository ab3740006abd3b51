/*
 * Shows a list of consent notices in a RecyclerView, one clickable title row per notice. On each
 * bind the row gets the configured text color and bold font, plus the notice's icon at the start
 * and an arrow at the end. Both drawables are tinted with the paragraph color from
 * PrivacyConfigHolder.uiConfig when one is set. Taps go to a ConsentNoticeClickListener built on
 * each bind. It reads the notice and the adapter's listener to report the notice's position, type
 * and id.
 */
package app.privacy.manager.adapters

import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.model.ConsentNotice
import app.common.ui.view.style.text.ViewStyler
import app.consent.R.layout as AppLayoutIds
import app.consent.R.id as AppViewIds
import app.consent.R.drawable as AppDrawables
import app.privacy.manager.PrivacyConfigHolder

internal class ConsentNoticeAdapter(
        private val textColor: String?,
        val listener: NoticeListener,
        private val boldFontName: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A null list shows zero rows through getItemCount. Because the field is assigned directly,
     * callers must notify the adapter themselves after replacing it.
     */
    var notices: List<ConsentNotice>? = ArrayList()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as NoticeViewHolder

        // With a null list the notice is null: the title is cleared, setDrawables is skipped and
        // the click listener ignores taps.
        val notice = notices?.get(position)

        viewHolder.titleView.movementMethod = LinkMovementMethod.getInstance()
        ViewStyler.applyTextColor(viewHolder.titleView, textColor)
        viewHolder.titleView.text = notice?.title
        ViewStyler.applyFont(viewHolder.titleView, boldFontName)
        if (notice != null) {
            ViewStyler.setDrawables(viewHolder.titleView, notice.iconResource, AppDrawables.lr_privacy_manager_ic_arrow_right)
        }
        // Tint the start and end icons with the configured paragraph font color
        if (viewHolder.titleView.compoundDrawables.isNotEmpty()) {
            viewHolder.titleView.compoundDrawables[0]?.let { firstDrawable ->
                PrivacyConfigHolder.uiConfig?.paragraphFontColor?.let {
                    // Blank colors are skipped; a non-blank value must be a string
                    // Color.parseColor accepts, such as #RRGGBB, or it throws.
                    if (it.isNotBlank()) {
                        DrawableCompat.wrap(firstDrawable)
                            .setTint(Color.parseColor(PrivacyConfigHolder.uiConfig?.paragraphFontColor))
                    }
                }
            }

            // Index 2 of compoundDrawables is the right-hand drawable, where the arrow sits.
            viewHolder.titleView.compoundDrawables[2]?.let { firstDrawable ->
                PrivacyConfigHolder.uiConfig?.paragraphFontColor?.let {
                    if (it.isNotBlank()) {
                        DrawableCompat.wrap(firstDrawable)
                            .setTint(Color.parseColor(PrivacyConfigHolder.uiConfig?.paragraphFontColor))
                    }
                }
            }
        }

        viewHolder.titleView.setOnClickListener(ConsentNoticeClickListener(this, notice))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflateView = LayoutInflater.from(parent.context).inflate(AppLayoutIds.lr_privacy_manager_item_group_child_topics, parent, false)
        return NoticeViewHolder(inflateView)
    }

    override fun getItemCount(): Int {
        return notices?.size ?: 0
    }

    internal class NoticeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(AppViewIds.tvGroupName)
    }

    internal interface NoticeListener
}

/*
 * Binds categories to expandable RecyclerView rows. Each row shows a styled name, an optional tip,
 * a collapsible HTML description, a nested list of consent notices and, for nonzero types, a
 * switch. Styling combines the constructor's colors and fonts with the shared PrivacyConfigHolder
 * settings. Switch changes are written into the Category objects and reported through
 * CategorySwitchListener. Taps on the name show or hide the description through
 * ExpandClickListener.
 */
package app.privacy.manager.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.model.Category
import com.selmemex.mobilesdk.model.Description
import app.common.ui.view.style.text.ViewStyler
import app.consent.R.layout as AppLayoutIds
import app.consent.R.id as AppViewIds
import app.consent.R.drawable as AppDrawables
import app.privacy.manager.PrivacyConfigHolder
import app.privacy.manager.consent.PurposeVendorCallback
import app.privacy.manager.util.HtmlUtils

class CategoryAdapter(
    val context: Context,
    var categories: List<Category>,
    val titleColor: String?,
    val descriptionColor: String?,
    val listener: CategorySwitchListener,
    val regularFontName: String,
    val boldFontName: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    inner class CategoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val descriptionView: TextView = itemView.findViewById(AppViewIds.pmGroupDescTv)
        val tipView: TextView = itemView.findViewById(AppViewIds.pmTipTv)
        val nameView: TextView = itemView.findViewById(AppViewIds.tvGroupName)
        val switchView: SwitchCompat = itemView.findViewById(AppViewIds.pmCategorySwitch)
        val noticesView: RecyclerView = itemView.findViewById(AppViewIds.pmNoticesRv)

    }

    override fun getItemCount(): Int =
        categories.size

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The cast holds because onCreateViewHolder only ever returns a CategoryHolder.
        val categoryHolder = holder as CategoryHolder
        val category = categories[position]
        ViewStyler.applyTextColor(categoryHolder.nameView, titleColor)
        ViewStyler.applyFont(categoryHolder.nameView, boldFontName)
        categoryHolder.nameView.text = category.name
        // Stack categories pass 0 instead of their icon resource for the start drawable, and the
        // end drawable is always the down arrow.
        ViewStyler.setDrawables(
            categoryHolder.nameView,
            if (category.isStack) 0
            else category.iconResource,
            AppDrawables.lr_privacy_manager_ic_arrow_down
        )
        if (categoryHolder.nameView.compoundDrawables.isNotEmpty()) {

            // Index 0 is the start drawable, index 2 the end drawable
            val drawableStart: Drawable? = categoryHolder.nameView.compoundDrawables[0]
            val drawableEnd: Drawable? = categoryHolder.nameView.compoundDrawables[2]
            // The icon takes the paragraph color and the arrow the accent color, each with a fixed
            // fallback when uiConfig is null; Color.parseColor throws IllegalArgumentException on
            // a malformed configured value.
            if (drawableStart != null) {
                val wrapped = DrawableCompat.wrap(drawableStart)
                val color =
                    PrivacyConfigHolder.uiConfig?.paragraphFontColor ?: "#ffffff"
                wrapped.setTint(Color.parseColor(color))
            }
            if (drawableEnd != null) {
                val wrapped = DrawableCompat.wrap(drawableEnd)
                wrapped.setTint(
                    Color.parseColor(
                        PrivacyConfigHolder.uiConfig?.accentFontColor ?: "#ff8b00"
                    )
                )
            }
        }

        // Every category's first child item must be a Description; an empty childItems list throws
        // IndexOutOfBoundsException, and any other item fails the cast.
        val description: Description = categories[position].childItems[0] as Description
        ViewStyler.applyFont(categoryHolder.tipView, regularFontName)
        val tip = description.tip
        // The tip is shown only when it is non-blank, as the localized tip label, a line break,
        // then the tip; the else branch also hides a tip left over on a recycled row.
        if (tip.isNullOrBlank().not()) {
            categoryHolder.tipView.visibility = View.VISIBLE
            ViewStyler.applyTextColor(categoryHolder.tipView, PrivacyConfigHolder.uiConfig?.tabTitleFontColor)
            categoryHolder.tipView.text = String.format(
                "%s\n%s", PrivacyConfigHolder.langLocalization?.tip, description.tip
            )
        } else {
            categoryHolder.tipView.visibility = View.GONE
        }


        ViewStyler.applyTextColor(categoryHolder.descriptionView, descriptionColor)
        ViewStyler.applyFont(categoryHolder.descriptionView, regularFontName)
        categoryHolder.descriptionView.setLinkTextColor(
            Color.parseColor(
                PrivacyConfigHolder.uiConfig?.accentFontColor
                    ?: "#ff8b00"
            )
        )
        // Without LinkMovementMethod, the links from HtmlUtils.fromHtml would render but not
        // respond to taps.
        categoryHolder.descriptionView.movementMethod = LinkMovementMethod.getInstance()
        categoryHolder.descriptionView.text = HtmlUtils.fromHtml(description.text)
        // Every bind collapses the description, so a recycled holder never keeps another
        // category's expanded state.
        categoryHolder.descriptionView.visibility = View.GONE
        categoryHolder.nameView.setOnClickListener(
            ExpandClickListener(
                categoryHolder
            )
        )
        // A topic lists its consent notices; a tap opens the notice's detail through the host.
        categoryHolder.noticesView.adapter = ConsentNoticeAdapter(PrivacyConfigHolder.uiConfig?.paragraphFontColor,
            NoticeListHost.NoticeListenerImpl(NoticeListHost { position, type, id ->
                (context as? PurposeVendorCallback)?.onPurposeSelected(id, type, position)
            }), boldFontName).apply { notices = category.purposes }
        // Rows the user can switch (purposes and special features) report the new state.
        categoryHolder.switchView.visibility = if (category.type != 0) View.VISIBLE else View.GONE
        // The old listener is removed before isChecked is set; otherwise restoring this category's
        // state on a recycled holder would fire the previous category's listener and flip its
        // isTurned.
        categoryHolder.switchView.setOnCheckedChangeListener(null)
        categoryHolder.switchView.isChecked = category.isTurned
        // A user change mutates the Category in the list, so later binds show it, then reports
        // type, id and holder.adapterPosition, which can be RecyclerView.NO_POSITION.
        categoryHolder.switchView.setOnCheckedChangeListener { _, checked ->
            category.isTurned = checked
            listener.onToggle(category.type, category.id, holder.adapterPosition)
        }

    }

    /**
     * Every view type inflates the same stack-details layout, with attachToRoot false because
     * RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(
            AppLayoutIds.lr_privacy_manager_item_stack_details,
            parent,
            false
        )
        return CategoryHolder(view)
    }

    /**
     * Assigning categories does not notify the RecyclerView; call this afterwards so every row is
     * rebound.
     */
    fun refresh() = notifyDataSetChanged()

    /**
     * Receives each user toggle with the category's type and id and the row's adapter position.
     */
    interface CategorySwitchListener {
        fun onToggle(type: Int, id: Int, position: Int)
    }

}

/*
 * Binds switch categories to rows that hold a name, a status label and a switch, in one of two
 * modes fixed at construction. In group mode a row shows a switch when the category allows one, or
 * an always-on label when it is locked. Otherwise the switch is hidden and the label reads always
 * on, on or off, or stays empty for types 97 and 99. Label text comes from PrivacyConfigHolder's
 * localization and icons are tinted from its UI config. Each bind attaches fresh click listeners
 * that capture the category and position and report through onSwitchItemClickedListener: row and
 * label taps call onItemClicked, switch taps call onToggleClicked.
 */
package app.privacy.manager.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.model.SwitchCategory
import app.common.ui.view.style.text.ViewStyler
import app.consent.R.layout as AppLayoutIds
import app.consent.R.string as AppStrings
import app.consent.R.id as AppViewIds
import app.consent.R.drawable as AppDrawables
import app.privacy.manager.PrivacyConfigHolder

internal class SwitchCategoryAdapter(
    private val context: Context,
    val onSwitchItemClickedListener: SwitchCategoryListener,
    private val fontName: String?,
    private val groupMode: Boolean = false,
    private val boldFontName: String,
    private val regularFontName: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A null or empty list shows no rows; only setCategories replaces it, storing the given
     * reference.
     */
    private var categories: List<SwitchCategory>? = emptyList()

    fun setCategories(list: List<SwitchCategory>) {
        this.categories = list
        // Every row is rebound, which also refreshes the positions captured by the click
        // listeners.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return categories?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as SwitchViewHolder

        val category = categories?.get(position)

        category?.also { safeCategory ->
            // Entries of each type below its id limit get an asterisk
            viewHolder.nameView.text =
                if ((safeCategory.type == 101 && !safeCategory.isCustom) ||
                    (safeCategory.type == 96 && (safeCategory.id < 24)) ||
                    (safeCategory.type == 97 && (safeCategory.id < 24)) ||
                    (safeCategory.type == 98 && (safeCategory.id < 24)) ||
                    (safeCategory.type == 99 && (safeCategory.id < 12)) ||
                    (safeCategory.type == 100 && (safeCategory.id < 12))
                )
                    // For example, type 96 with id 5 or type 99 with id 11 gets the asterisk
                    // string formatted with the name. Type 96 with id 24, type 99 with id 12 and
                    // custom type 101 entries show the plain name.
                    context.getString(AppStrings.asterisk, safeCategory.name)
                else
                    safeCategory.name

            if (groupMode) {
                if (safeCategory.showSwitch) {
                    viewHolder.switchView.visibility = View.VISIBLE
                    // The label is cleared on every bind because holders are recycled and could
                    // otherwise keep text from another category.
                    viewHolder.actionView.text = ""

                    viewHolder.switchView.isChecked = safeCategory.isTurned
                    // Drag moves are consumed, so the checked state changes only through a click,
                    // which SwitchToggleClickListener reports as onToggleClicked.
                    viewHolder.switchView.setOnTouchListener(MoveBlockingTouchListener)
                    ViewStyler.styleSwitch(viewHolder.switchView, ViewStyler.isDarkTheme(context), context)
                } else {
                    viewHolder.switchView.visibility = View.GONE
                    viewHolder.actionView.text = ""

                    // Unlocked categories without a switch end up with an empty label.
                    if (safeCategory.isLocked) {
                        viewHolder.actionView.text =
                            PrivacyConfigHolder.langLocalization?.alwaysOn
                    }
                }
            } else {
                // Types 99 and 97 show no status text whatever their lock or switch state.
                if (safeCategory.type == 99 || safeCategory.type == 97) {
                    viewHolder.actionView.text = ""
                } else {
                    // Locked takes precedence over the switch state: a locked category with
                    // showSwitch and isTurned still reads always on, and one with neither flag
                    // also reads always on.
                    viewHolder.actionView.text = if (safeCategory.isLocked) {
                        PrivacyConfigHolder.langLocalization?.alwaysOn
                    } else if (safeCategory.showSwitch) {
                        if (safeCategory.isTurned) {
                            PrivacyConfigHolder.langLocalization?.on
                        } else {
                            PrivacyConfigHolder.langLocalization?.off
                        }
                    } else {
                        PrivacyConfigHolder.langLocalization?.alwaysOn
                    }
                }

                viewHolder.switchView.visibility = View.GONE
                // Only this mode attaches a click listener to the label, and it reports
                // onItemClicked like a row tap.
                viewHolder.actionView.setOnClickListener(
                    SwitchItemClickListener(
                        safeCategory,
                        this,
                        position
                    )
                )
            }

            ViewStyler.applyTextColor(viewHolder.nameView, fontName)
            ViewStyler.applyBackgroundColor(viewHolder.layout, fontName)

            // This runs after both mode branches so that it overrides the label and switch
            // visibility they set for this one entry.
            if (safeCategory.id == 1 && safeCategory.type == 96) {
                // With purpose-one treatment configured, purpose 1 shows neither status nor switch
                if (PrivacyConfigHolder.configuration?.purposeOneTreatment == true) {
                    viewHolder.actionView.text = ""
                    viewHolder.switchView.visibility = View.GONE
                }
            }

            ViewStyler.setDrawables(viewHolder.nameView, safeCategory.iconResource, 0)

            // Tint the start icon with the configured paragraph font color
            if (viewHolder.nameView.compoundDrawables.isNotEmpty()) {
                viewHolder.nameView.compoundDrawables[0]?.let { firstDrawable ->
                    PrivacyConfigHolder.uiConfig?.paragraphFontColor?.let {
                        // Blank colors leave the icon untinted; non-blank ones must parse with
                        // Color.parseColor or it throws.
                        if (it.isNotBlank()) {
                            DrawableCompat.wrap(firstDrawable)
                                .setTint(Color.parseColor(PrivacyConfigHolder.uiConfig?.paragraphFontColor))
                        }
                    }
                }
            }

            // The position is captured now, so it stays correct only until the list changes and
            // the row is rebound.
            viewHolder.layout.setOnClickListener(SwitchTextClickListener(safeCategory, this, position))
            viewHolder.switchView.setOnClickListener(
                SwitchToggleClickListener(
                    safeCategory,
                    this,
                    position
                )
            )

            ViewStyler.applyFont(viewHolder.nameView, boldFontName)
            ViewStyler.applyFont(viewHolder.actionView, regularFontName)
            ViewStyler.applyTextColor(
                viewHolder.actionView,
                PrivacyConfigHolder.uiConfig?.paragraphFontColor
            )
            // Every row gets the arrow at the label's end, even when the label text is empty.
            ViewStyler.setDrawables(
                viewHolder.actionView,
                0,
                AppDrawables.lr_privacy_manager_ic_arrow_right
            )

            // Tint the end arrow with the configured paragraph font color
            if (viewHolder.actionView.compoundDrawables.isNotEmpty()) {
                // Index 2 is the right-hand drawable, where the arrow was just placed.
                viewHolder.actionView.compoundDrawables[2]?.let { secondDrawable ->
                    PrivacyConfigHolder.uiConfig?.paragraphFontColor?.let {
                        if (it.isNotBlank()) {
                            DrawableCompat.wrap(secondDrawable)
                                .setTint(
                                    Color.parseColor(
                                        PrivacyConfigHolder.uiConfig?.paragraphFontColor
                                    )
                                )
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflateView = LayoutInflater.from(parent.context).inflate(
            AppLayoutIds.lr_privacy_manager_switch_group_parent,
            parent,
            false
        )
        return SwitchViewHolder(inflateView)
    }

    /**
     * Both callbacks receive the bound position and the category's type and id.
     */
    internal interface SwitchCategoryListener {
        fun onItemClicked(position: Int, type: Int, id: Int)
        fun onToggleClicked(position: Int, type: Int, id: Int)
    }

    /**
     * Views are looked up once per holder, so binding does not repeat findViewById.
     */
    internal class SwitchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameView: TextView = itemView.findViewById(AppViewIds.tvGroupName)
        var actionView: TextView = itemView.findViewById(AppViewIds.tvGroupSwitch)
        var switchView: SwitchCompat = itemView.findViewById(AppViewIds.swGroup)
        var layout: ConstraintLayout = itemView.findViewById(AppViewIds.layoutParentGroup)
    }
}

/*
 * Renders a mixed privacy-manager list in a RecyclerView: titles, one purpose detail block with
 * consent and legitimate-interest controls, show/hide group toggles, vendor rows, partner rows and
 * an IAB row. Each VendorAdapterItem's type becomes the row's view type in getItemViewType,
 * onCreateViewHolder picks a layout and holder for that type, and onBindViewHolder fills and
 * styles the holder. Purpose, show/hide and title rows take colors and text from the constructor's
 * uiConfig and localization, while vendor rows read the shared PrivacyConfigHolder. Taps and
 * checkbox changes go to the listener objects passed in, wrapped in per-row click and checked
 * listener classes. updateItems changes the shared items list and then redraws every row.
 */
package app.privacy.manager.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.model.VendorAdapterItem
import com.selmemex.mobilesdk.model.configuration.LangLocalization
import com.selmemex.mobilesdk.model.configuration.UiConfig
import app.common.ui.view.style.text.ViewStyler.applyBackgroundColor
import app.common.ui.view.style.text.ViewStyler.applyCompoundIcons
import app.common.ui.view.style.text.ViewStyler.applyFont
import app.common.ui.view.style.text.ViewStyler.applyIabStyle
import app.common.ui.view.style.text.ViewStyler.applyPartnersStyle
import app.common.ui.view.style.text.ViewStyler.applyTextColor
import app.common.ui.view.style.text.ViewStyler.isDarkTheme
import app.common.ui.view.style.text.ViewStyler.showOrHideSwitch
import app.common.ui.view.style.text.ViewStyler.styleSwitch as styleCheckBox
import app.common.ui.view.style.text.ViewStyler.styleTitle
import app.consent.R.layout as AppLayoutIds
import app.consent.R.string as AppStrings
import app.privacy.manager.PrivacyConfigHolder
import app.privacy.manager.adapters.holders.CustomVendorViewHolder
import app.privacy.manager.adapters.holders.IabViewHolder
import app.privacy.manager.adapters.holders.LegalClickListener
import app.privacy.manager.adapters.holders.PartnersViewHolder
import app.privacy.manager.adapters.holders.PublisherListener
import app.privacy.manager.adapters.holders.PurposeCheckedListener
import app.privacy.manager.adapters.holders.PurposeClickListener
import app.privacy.manager.adapters.holders.PurposeSwitchViewHolder
import app.privacy.manager.adapters.holders.ShowHideClickListener
import app.privacy.manager.adapters.holders.ShowHideListener
import app.privacy.manager.adapters.holders.ShowHideViewHolder
import app.privacy.manager.adapters.holders.SwitchCheckedListener
import app.privacy.manager.adapters.holders.SwitchListeners
import app.privacy.manager.adapters.holders.TitleViewHolder
import app.privacy.manager.adapters.holders.VendorClickListener
import app.privacy.manager.adapters.holders.VendorItemClickListener
import app.privacy.manager.adapters.holders.VendorListener
import app.privacy.manager.adapters.holders.VendorStatusViewHolder

/**
 * The purpose-switch row takes all its content from these constructor values (detailName,
 * description, moreInfoText, the checked flags and new statuses), not from its item, so every row
 * of that type shows the same block. type gates the vendor status text and the consent controls.
 * items is public and mutable, and updateItems changes it in place. newStatusConsent and
 * newStatusLegitimate are vars, so a caller can change them and rebind.
 */
class PrivacyManagerAdapter(
    private val type: Int?,
    private val customPurposesTitle: String?,
    private val detailName: String?,
    private val description: String?,
    private val moreInfoText: String?,
    private val context: Context,
    private val localization: LangLocalization?,
    private val uiConfig: UiConfig?,
    var items: MutableList<VendorAdapterItem>,
    private val switchListeners: SwitchListeners,
    private val showHideListener: ShowHideListener,
    private val vendorListener: VendorListener,
    private val publisherListener: PublisherListener,
    private val fontName: String?,
    private val semiBoldFontName: String?,
    private val isConsentChecked: Boolean,
    private val isLegitimateChecked: Boolean,
    var newStatusConsent: Boolean,
    var newStatusLegitimate: Boolean,
    private var shouldRemoveSwitches: Boolean,
    private var shouldRemoveSectionValue: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Reads the live items list, so inserts and removals made by updateItems show up after its
     * notifyDataSetChanged call.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Types 5 and 8 share the partners layout and holder, and types 4 and 6 share the vendor view
     * layout but use different holders. Any other view type, including 0 from an item with a null
     * type, falls to the last branch: a ShowHideViewHolder on the switch-group-parent layout.
     * onBindViewHolder has no branch for such types, so those rows stay as inflated.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            // attachToRoot is false because RecyclerView adds the item view to its parent itself,
            // and a view that already has a parent cannot be added again.
            PRIVACY_TITLE_VIEW_TYPE -> TitleViewHolder(
                inflater.inflate(
                    AppLayoutIds.lr_privacy_manager_title_layout,
                    parent,
                    false
                )
            )

            PRIVACY_SWITCH_VIEW_TYPE -> PurposeSwitchViewHolder(
                inflater.inflate(
                    AppLayoutIds.lr_privacy_manager_purpose_switch_layout,
                    parent,
                    false
                )
            )

            PRIVACY_SHOW_HIDE_VIEW_TYPE -> ShowHideViewHolder(
                inflater.inflate(
                    AppLayoutIds.lr_privacy_manager_show_hide_list_layout,
                    parent,
                    false
                )
            )

            PRIVACY_VENDOR_IAB_VIEW_VIEW_TYPE -> IabViewHolder(
                inflater.inflate(
                    AppLayoutIds.lr_privacy_manager_iab_layout,
                    parent,
                    false
                )
            )

            PRIVACY_OUR_PARTNERS_VIEW_TYPE, PRIVACY_OUR_PARTNERS_VIEW_VIEW_TYPE -> PartnersViewHolder(
                inflater.inflate(
                    AppLayoutIds.lr_privacy_manager_our_partners_layout,
                    parent,
                    false
                )
            )

            PRIVACY_CUSTOM_VENDOR_VIEW_TYPE -> CustomVendorViewHolder(
                inflater.inflate(
                    AppLayoutIds.lr_privacy_manager_vendor_view_layout,
                    parent,
                    false
                )
            )

            PRIVACY_VENDOR_VIEW_TYPE -> VendorStatusViewHolder(
                inflater.inflate(
                    AppLayoutIds.lr_privacy_manager_vendor_view_layout,
                    parent,
                    false
                )
            )

            else -> ShowHideViewHolder(
                inflater.inflate(
                    AppLayoutIds.lr_privacy_manager_switch_group_parent,
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Dispatches on holder.itemViewType, which RecyclerView took from getItemViewType. Each cast
     * below relies on onCreateViewHolder having built the matching holder class for that type, and
     * a mismatch would throw ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            // Vendor rows are styled from PrivacyConfigHolder rather than from the constructor's
            // uiConfig and localization.
            PRIVACY_VENDOR_VIEW_TYPE -> {
                val vendorStatusHolder = holder as VendorStatusViewHolder
                val item = items[position]
                // A null isTurned counts as off.
                val isTurned = items[position].isTurned ?: false
                vendorStatusHolder.vendorNameTextView.text = item.name
                applyTextColor(
                    vendorStatusHolder.vendorNameTextView,
                    PrivacyConfigHolder.uiConfig?.paragraphFontColor
                )
                applyFont(vendorStatusHolder.vendorNameTextView, fontName)
                applyBackgroundColor(
                    vendorStatusHolder.containerLayout,
                    PrivacyConfigHolder.uiConfig?.paragraphFontColor
                )
                // The listener captures the item and position at bind time. It stays correct after
                // updateItems because notifyDataSetChanged rebinds every visible row.
                vendorStatusHolder.containerLayout.setOnClickListener(
                    VendorItemClickListener(
                        publisherListener,
                        item,
                        position
                    )
                )
                // If PrivacyConfigHolder.localization is null, the status text is null and the
                // TextView shows nothing.
                val statusText =
                    if (isTurned) PrivacyConfigHolder.localization?.on else PrivacyConfigHolder.localization?.off
                vendorStatusHolder.statusTextView.text = statusText
                applyTextColor(
                    vendorStatusHolder.statusTextView,
                    PrivacyConfigHolder.uiConfig?.paragraphFontColor
                )
                applyFont(vendorStatusHolder.statusTextView, fontName)
                // getCompoundDrawables returns the left, top, right and bottom slots, and unused
                // slots are null. The end icon is tinted only when a non-blank color is
                // configured, because Color.parseColor throws IllegalArgumentException on a string
                // it cannot parse.
                if (vendorStatusHolder.statusTextView.compoundDrawables.isNotEmpty()) {
                    val endDrawable =
                        vendorStatusHolder.statusTextView.compoundDrawables[DRAWABLE_RIGHT]
                    if (endDrawable != null && !PrivacyConfigHolder.uiConfig?.paragraphFontColor.isNullOrBlank()) {
                        DrawableCompat.wrap(endDrawable)
                            .setTint(Color.parseColor(PrivacyConfigHolder.uiConfig?.paragraphFontColor))
                    }
                }
            }

            // Custom vendor rows report taps to vendorListener, while the plain vendor branch
            // above reports them to publisherListener.
            PRIVACY_CUSTOM_VENDOR_VIEW_TYPE -> {
                val customVendorHolder = holder as CustomVendorViewHolder
                val item = items[position]
                val isTurned = items[position].isTurned ?: false
                // Only isCustom == true shows the bare name. A false or null isCustom passes the
                // name as the format argument to the asterisk string resource.
                customVendorHolder.vendorNameTextView.text =
                    if (item.isCustom == true) item.name else customVendorHolder.containerLayout.context.getString(
                        AppStrings.asterisk,
                        item.name
                    )
                applyTextColor(
                    customVendorHolder.vendorNameTextView,
                    PrivacyConfigHolder.uiConfig?.paragraphFontColor
                )
                applyFont(customVendorHolder.vendorNameTextView, fontName)
                applyBackgroundColor(
                    customVendorHolder.containerLayout,
                    PrivacyConfigHolder.uiConfig?.paragraphFontColor
                )
                customVendorHolder.containerLayout.setOnClickListener(
                    VendorClickListener(
                        vendorListener,
                        item,
                        position
                    )
                )
                val statusTextView = customVendorHolder.statusTextView
                // Types 97 and 99 show no on/off status
                var statusText: String? = ""
                // This reduces to type != 97 && type != 99, so a null type still shows on or off.
                // For example, type 99 leaves statusText as the empty string, and type 5 shows the
                // localized on or off.
                if ((type == null || type != 97) && (type == null || type != 99)) {
                    statusText =
                        if (isTurned) PrivacyConfigHolder.localization?.on else PrivacyConfigHolder.localization?.off
                }
                statusTextView.text = statusText
                applyTextColor(
                    customVendorHolder.statusTextView,
                    PrivacyConfigHolder.uiConfig?.paragraphFontColor
                )
                applyFont(customVendorHolder.statusTextView, fontName)
                if (customVendorHolder.statusTextView.compoundDrawables.isNotEmpty()) {
                    val endDrawable =
                        customVendorHolder.statusTextView.compoundDrawables[DRAWABLE_RIGHT]
                    if (endDrawable != null && !PrivacyConfigHolder.uiConfig?.paragraphFontColor.isNullOrBlank()) {
                        DrawableCompat.wrap(endDrawable)
                            .setTint(Color.parseColor(PrivacyConfigHolder.uiConfig?.paragraphFontColor))
                    }
                }
            }

            // Types 5 and 8 bind identically, so the two branches only differ in which type each
            // item carries.
            PRIVACY_OUR_PARTNERS_VIEW_TYPE -> {
                val partnersHolder = holder as PartnersViewHolder
                applyPartnersStyle(partnersHolder, items[position], fontName)
            }

            PRIVACY_OUR_PARTNERS_VIEW_VIEW_TYPE -> {
                val partnersHolder = holder as PartnersViewHolder
                applyPartnersStyle(partnersHolder, items[position], fontName)
            }

            // The IAB row ignores its item. It is styled only from the adapter context, font and
            // constructor uiConfig, with the last flag fixed to false.
            PRIVACY_VENDOR_IAB_VIEW_VIEW_TYPE -> {
                val iabHolder = holder as IabViewHolder
                applyIabStyle(iabHolder, context, fontName, uiConfig, false)
            }

            // A null name shows an empty title, and a null id sends group id 0 to the show/hide
            // listener.
            PRIVACY_SHOW_HIDE_VIEW_TYPE -> {
                val showHideHolder = holder as ShowHideViewHolder
                val name = items[position].name
                val toggleText = name ?: ""
                val groupId = items[position].id
                val id = groupId ?: 0
                applyTextColor(showHideHolder.titleTextView, uiConfig?.paragraphFontColor)
                showHideHolder.titleTextView.text = toggleText
                applyFont(showHideHolder.titleTextView, semiBoldFontName)
                showHideHolder.showHideView.setOnClickListener(
                    ShowHideClickListener(
                        showHideListener,
                        id
                    )
                )
            }

            // Fills the purpose detail block from constructor fields only, so items[position] is
            // never read here.
            PRIVACY_SWITCH_VIEW_TYPE -> {
                val purposeSwitchHolder = holder as PurposeSwitchViewHolder
                purposeSwitchHolder.titleTextView.setOnClickListener(
                    PurposeClickListener(
                        switchListeners
                    )
                )
                applyTextColor(
                    purposeSwitchHolder.titleTextView,
                    uiConfig?.paragraphFontColor
                )
                // The arrow icon set here is the left drawable that the block below tints. The
                // tint must run after this call, since it acts on whatever drawable is in the left
                // slot.
                applyCompoundIcons(purposeSwitchHolder.titleTextView, "arrow_left", "no_icon")
                purposeSwitchHolder.titleTextView.text = detailName
                applyFont(purposeSwitchHolder.titleTextView, semiBoldFontName)
                applyTextColor(
                    purposeSwitchHolder.accentTextView,
                    uiConfig?.accentFontColor
                )
                if (purposeSwitchHolder.titleTextView.compoundDrawables.isNotEmpty()) {
                    val startDrawable =
                        purposeSwitchHolder.titleTextView.compoundDrawables[DRAWABLE_LEFT]
                    if (startDrawable != null && !uiConfig?.paragraphFontColor.isNullOrBlank()) {
                        DrawableCompat.wrap(startDrawable)
                            .setTint(Color.parseColor(uiConfig?.paragraphFontColor))
                    }
                }
                applyTextColor(
                    purposeSwitchHolder.descriptionTextView,
                    uiConfig?.paragraphFontColor
                )
                applyFont(purposeSwitchHolder.descriptionTextView, fontName)
                purposeSwitchHolder.descriptionTextView.text = description
                // A blank or null moreInfoText hides both the "more info" toggle and its
                // description.
                if (moreInfoText?.trim().isNullOrBlank()) {
                    purposeSwitchHolder.legalTextView.visibility = View.GONE
                    purposeSwitchHolder.legalDescriptionView.visibility = View.GONE
                } else {
                    applyTextColor(
                        purposeSwitchHolder.legalTextView,
                        uiConfig?.paragraphFontColor
                    )
                    purposeSwitchHolder.legalTextView.text =
                        localization?.moreInfo
                    applyFont(purposeSwitchHolder.legalTextView, fontName)
                    // Picks the down-arrow variant from the current theme, and then tints it with
                    // accentFontColor when one is set.
                    applyCompoundIcons(
                        purposeSwitchHolder.legalTextView,
                        "no_icon",
                        if (isDarkTheme(context)) "arrow_down_white" else "arrow_down"
                    )
                    if (purposeSwitchHolder.legalTextView.compoundDrawables.isNotEmpty()) {
                        val endDrawable =
                            purposeSwitchHolder.legalTextView.compoundDrawables[DRAWABLE_RIGHT]
                        if (endDrawable != null && !uiConfig?.accentFontColor.isNullOrBlank()) {
                            DrawableCompat.wrap(endDrawable)
                                .setTint(Color.parseColor(uiConfig?.accentFontColor))
                        }
                    }
                    // The description text below is set to GONE on every bind. A recycled or
                    // rebound row therefore always starts with its legal description collapsed.
                    purposeSwitchHolder.legalTextView.setOnClickListener(
                        LegalClickListener(
                            purposeSwitchHolder
                        )
                    )
                    applyFont(purposeSwitchHolder.legalDescriptionView, fontName)
                    purposeSwitchHolder.legalDescriptionView.text = moreInfoText
                    purposeSwitchHolder.legalDescriptionView.visibility = View.GONE
                    applyTextColor(
                        purposeSwitchHolder.legalDescriptionView,
                        uiConfig?.paragraphFontColor
                    )
                }
                applyTextColor(
                    purposeSwitchHolder.consentTextView,
                    uiConfig?.paragraphFontColor
                )
                purposeSwitchHolder.consentTextView.text =
                    localization?.consent
                applyFont(purposeSwitchHolder.consentTextView, fontName)
                // The consent label shows only when consent applies and type is not 97. A null
                // type counts as not 97.
                purposeSwitchHolder.consentTextView.visibility =
                    if (isConsentChecked && type != 97) View.VISIBLE else View.GONE
                applyTextColor(
                    purposeSwitchHolder.legitimateInterestTextView,
                    uiConfig?.paragraphFontColor
                )
                purposeSwitchHolder.legitimateInterestTextView.text =
                    localization?.legitimateInterest
                applyFont(purposeSwitchHolder.legitimateInterestTextView, fontName)
                purposeSwitchHolder.legitimateInterestTextView.visibility =
                    if (isLegitimateChecked) View.VISIBLE else View.GONE
                // When switches are kept, the consent checkbox shows the current newStatusConsent
                // and the read-only status text is hidden. isChecked is assigned before the new
                // listener is set, so on a recycled holder the listener from its earlier bind is
                // still attached for that assignment.
                if (!shouldRemoveSwitches) {
                    purposeSwitchHolder.consentCheckBox.visibility = View.VISIBLE
                    purposeSwitchHolder.consentCheckBox.visibility =
                        if (isConsentChecked) View.VISIBLE else View.GONE
                    purposeSwitchHolder.consentCheckBox.isChecked = newStatusConsent
                    styleCheckBox(
                        purposeSwitchHolder.consentCheckBox,
                        isDarkTheme(context),
                        context
                    )
                    purposeSwitchHolder.consentCheckBox.setOnCheckedChangeListener(
                        PurposeCheckedListener(
                            switchListeners
                        )
                    )
                    purposeSwitchHolder.statusTextView.visibility = View.GONE
                } else {
                    // With switches removed, the checkbox is hidden and showOrHideSwitch styles
                    // the holder in its place, except for type 97.
                    purposeSwitchHolder.consentCheckBox.visibility = View.GONE
                    if (type != 97) {
                        showOrHideSwitch(
                            purposeSwitchHolder,
                            uiConfig,
                            localization,
                            fontName
                        )
                    }
                }
                // Mirrors the consent logic for legitimate interest. When both
                // shouldRemoveSwitches and shouldRemoveSectionValue are true and type is not 97,
                // showOrHideSwitch runs twice on the same holder.
                if (!shouldRemoveSectionValue) {
                    purposeSwitchHolder.legitimateInterestCheckBox.isChecked =
                        newStatusLegitimate
                    purposeSwitchHolder.legitimateInterestCheckBox.visibility =
                        if (isLegitimateChecked) View.VISIBLE else View.GONE
                    styleCheckBox(
                        purposeSwitchHolder.legitimateInterestCheckBox, isDarkTheme(
                            context
                        ), context
                    )
                    purposeSwitchHolder.legitimateInterestCheckBox.setOnCheckedChangeListener(
                        SwitchCheckedListener(switchListeners)
                    )
                } else {
                    purposeSwitchHolder.legitimateInterestCheckBox.visibility =
                        View.GONE
                    if (type != 97) {
                        showOrHideSwitch(
                            purposeSwitchHolder,
                            uiConfig,
                            localization,
                            fontName
                        )
                    }
                }
            }

            // A null item name falls back to the html break-point string followed by the localized
            // legitimate-interest note.
            PRIVACY_TITLE_VIEW_TYPE -> {
                val text = items[position].name
                styleTitle(
                    customPurposesTitle, text ?: (context.getString(AppStrings.html_break_point) +
                        localization?.legitimateInterestNote), holder as TitleViewHolder, fontName,
                    uiConfig
                )
            }
        }
    }

    /**
     * A null item type maps to 0, which matches no constant, so the row gets the fallback layout
     * and is never bound.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type ?: 0
    }

    /**
     * The position is used only for inserts. When it is within 0..size, the list goes in at that
     * index. Past the end, it goes in at size - 1, before the current last element: with 5 items
     * and position 7, the insert lands at index 4. With an empty items list and any position above
     * 0, the index is -1 and addAll throws IndexOutOfBoundsException. Removal drops every element
     * equal to any element of list. Either way every row is rebound through notifyDataSetChanged.
     */
    fun updateItems(list: List<VendorAdapterItem>, isAdd: Boolean, position: Int) {
        if (isAdd) {
            if (position <= items.size) {
                items.addAll(position, list)
            } else {
                items.addAll(items.size - 1, list)
            }
        } else {
            items.removeAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * VendorAdapterItem.type values are used directly as view types, so each constant must equal
     * the type value stored on the items it renders.
     */
    private companion object {
        const val PRIVACY_TITLE_VIEW_TYPE = 1
        const val PRIVACY_SWITCH_VIEW_TYPE = 2
        const val PRIVACY_SHOW_HIDE_VIEW_TYPE = 3
        const val PRIVACY_VENDOR_VIEW_TYPE = 4
        const val PRIVACY_OUR_PARTNERS_VIEW_TYPE = 5
        const val PRIVACY_CUSTOM_VENDOR_VIEW_TYPE = 6
        const val PRIVACY_VENDOR_IAB_VIEW_VIEW_TYPE = 7
        const val PRIVACY_OUR_PARTNERS_VIEW_VIEW_TYPE = 8

        // Indexes into TextView.getCompoundDrawables()
        const val DRAWABLE_LEFT = 0
        const val DRAWABLE_RIGHT = 2
    }
}

/*
 * Renders a mixed vendor list as RecyclerView rows of four kinds, chosen by each item's type: a
 * title, a publisher block with consent-all and revoke controls, vendor rows with switches, and an
 * IAB row. onCreateViewHolder and onBindViewHolder use the same type numbers, so the holder class
 * created for a row matches the cast in its bind branch. Labels and colors come mostly from
 * PrivacyConfigHolder, while the title and IAB rows use the constructor's uiConfig. User actions
 * are not applied here; they reach PublisherListener and SwitchListener through the row listener
 * classes.
 */
package app.privacy.manager.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.model.VendorAdapterItem
import com.selmemex.mobilesdk.model.configuration.UiConfig
import app.common.ui.view.style.text.ViewStyler
import app.consent.R.layout as AppLayoutIds
import app.consent.R.string as AppStrings
import app.privacy.manager.PrivacyConfigHolder
import app.privacy.manager.ui.adapters.rows.ConsentAllClickListener
import app.privacy.manager.adapters.holders.IabViewHolder
import app.privacy.manager.ui.adapters.rows.PublisherConsentClickListener
import app.privacy.manager.ui.adapters.rows.PublisherListener
import app.privacy.manager.ui.adapters.rows.PublisherViewHolder
import app.privacy.manager.ui.adapters.rows.ShowPublisherListener
import app.privacy.manager.ui.adapters.rows.SwitchClickListener
import app.privacy.manager.ui.adapters.rows.SwitchListener
import app.privacy.manager.adapters.holders.TitleViewHolder
import app.privacy.manager.ui.adapters.rows.VendorRowClickListener
import app.privacy.manager.ui.adapters.rows.VendorViewHolder
import kotlin.jvm.internal.Ref

class VendorListAdapter(
    val context: Context,
    var items: List<VendorAdapterItem>,
    val publisherListener: PublisherListener,
    val switchListener: SwitchListener,
    val regularFontName: String,
    val uiConfig: UiConfig
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Swaps the list without notifying the RecyclerView, so the caller must trigger a notify call
     * for the rows to change.
     */
    fun updateItems(item: List<VendorAdapterItem>) {
        items = item
    }

    override fun getItemCount(): Int = items.size

    /**
     * A missing type falls back to 1, so such an item is inflated and bound as a title row.
     */
    override fun getItemViewType(position: Int): Int = items[position].type ?: 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // View types: 1 title, 2 publisher, 3 vendor, 4 IAB item
        when (holder.itemViewType) {
            1 -> {
                // A title item without a name shows the html_break_point string followed by the
                // legitimate-interest note, or only the break point when no localization is
                // loaded.
                val title = items[position].name ?: "${context.getString(
                    AppStrings.html_break_point
                )}${PrivacyConfigHolder.langLocalization?.legitimateInterestNote.orEmpty()}"
                ViewStyler.styleTitle(
                    PrivacyConfigHolder.langLocalization?.vendorsTitle ?: "",
                    title,
                    holder as TitleViewHolder,
                    regularFontName,
                    uiConfig
                )
            }

            2 -> {
                (holder as PublisherViewHolder).run {
                    val label = PrivacyConfigHolder.langLocalization
                    // Text, visibility and listeners are set only when localization exists;
                    // without it, a recycled publisher row keeps whatever the previous bind left.
                    label?.also { localization ->
                        val isCustom = items[position].isCustom
                        // Only a custom publisher (isCustom true) shows its name, count and revoke
                        // switch; null and false hide them.
                        val visibility = if (isCustom == true) View.VISIBLE else View.GONE
                        // A null vendor list yields -1, so the third-party header appears only for
                        // at least one vendor: a size of 0 or -1 hides it, and a size of 3 shows
                        // it.
                        val size = PrivacyConfigHolder.vendorList?.vendorsList?.size ?: -1
                        val iabVisibility = if (size > 0) View.VISIBLE else View.GONE
                        publisherName.visibility = visibility
                        publisherCount.visibility = visibility
                        sdkTextView.visibility = iabVisibility
                        revokeVendors.visibility = visibility
                        // The all-consented state picks the button label: the revoke text when
                        // everyone is consented, the give text otherwise.
                        val publisherAllSelected = PrivacyConfigHolder.isAllConsented()
                        ViewStyler.applyText(
                            itemConsentAll,
                            if (publisherAllSelected) localization.revokeConsentToAll else localization.giveConsentToAll
                        )
                        // The state goes into a fresh mutable BooleanRef shared with the click
                        // listener, so each rebind restarts it from isAllConsented.
                        itemConsentAll.setOnClickListener(
                            ConsentAllClickListener(
                                Ref.BooleanRef().apply {
                                    element = publisherAllSelected
                                },
                                localization,
                                this,
                                publisherListener
                            )
                        )
                        publisherCount.text = ""
                        revokeVendors.setOnClickListener(PublisherConsentClickListener(publisherListener))
                        revokeVendors.visibility = visibility
                        revokeVendors.setOnTouchListener(MoveBlockingTouchListener)
                        // Setting isChecked does not run the switch's OnClickListener, which fires
                        // only on clicks, so restoring a recycled row needs no listener reset; a
                        // null isTurned shows as off.
                        revokeVendors.isChecked = items[position].isTurned ?: false
                        ViewStyler.styleSwitch(
                            revokeVendors,
                            ViewStyler.isDarkTheme(context),
                            context
                        )
                        publisherName.text =
                            PrivacyConfigHolder.configuration?.consentDataConfig?.publisher?.name
                        // The captured position is the one at bind time, so if items move without
                        // a rebind the listener reports the old index.
                        publisherArrow.setOnClickListener(ShowPublisherListener(publisherListener, position))
                        sdkTextView.text = localization.thirdPartyVendors

                    }
                    // Colors come from PrivacyConfigHolder.uiConfig rather than the constructor's
                    // uiConfig, and they are skipped entirely when it is null.
                    val colors = PrivacyConfigHolder.uiConfig
                    if (colors != null) {
                        ViewStyler.applyColor(
                            this.itemConsentAll, colors.accentFontColor
                        )

                        ViewStyler.applyTextColor(this.publisherName, colors.paragraphFontColor)
                        ViewStyler.applyColor(this.publisherArrow, colors.paragraphFontColor)
                        ViewStyler.setDrawables(this.publisherName, 0, 0)
                        ViewStyler.applyTextColor(this.sdkTextView, colors.tabTitleFontColor)
                    }


                }
                (holder as PublisherViewHolder).run {
                    // Fonts are applied outside the localization check, so they are set on every
                    // bind.
                    ViewStyler.applyFont(this.itemConsentAll, regularFontName)
                    ViewStyler.applyFont(this.publisherName, regularFontName)
                    ViewStyler.applyFont(this.publisherCount, regularFontName)
                    ViewStyler.applyFont(this.sdkTextView, regularFontName)
                }
            }

            3 -> {
                (holder as VendorViewHolder).run {
                    val vendor = items[position]
                    // Custom vendors show their name as is; others are formatted through the
                    // asterisk string resource with the name as its argument.
                    nameView.text = if (vendor.isCustom == true) vendor.name
                    else context.getString(AppStrings.asterisk, vendor.name)
                    ViewStyler.applyColor(rowLayout, PrivacyConfigHolder.uiConfig?.paragraphFontColor)
                    // The switch is shown only when claimsConsent is true and checked only when
                    // isTurned is true; null counts as false for both.
                    consentSwitch.visibility = if (vendor.claimsConsent == true) View.VISIBLE else View.GONE
                    subtitleView.text = ""
                    consentSwitch.isChecked = vendor.isTurned == true
                    consentSwitch.setOnTouchListener(MoveBlockingTouchListener)
                    ViewStyler.styleSwitch(consentSwitch, ViewStyler.isDarkTheme(context), context)
                    ViewStyler.applyTextColor(nameView, PrivacyConfigHolder.uiConfig?.paragraphFontColor)
                    // Taps on the row and on the switch both go to switchListener; only the row
                    // listener also receives the vendor item.
                    rowLayout.setOnClickListener(VendorRowClickListener(switchListener, vendor, position))
                    consentSwitch.setOnClickListener(SwitchClickListener(switchListener, position))
                    ViewStyler.applyFont(nameView, regularFontName)
                    ViewStyler.applyFont(subtitleView, regularFontName)
                }
            }

            // Type 4 and any unknown type get an IabViewHolder from onCreateViewHolder, but only
            // type 4 is styled here; other types stay as inflated.
            4 -> {
                (holder as IabViewHolder).let { view ->
                    ViewStyler.applyIabStyle(
                        view,
                        context,
                        regularFontName,
                        uiConfig,
                        false
                    )
                }
            }

            else -> {
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Rows are inflated with attachToRoot false because the RecyclerView adds each row view
        // itself.
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            3 -> {
                inflater.inflate(
                    AppLayoutIds.lr_privacy_manager_switch_group_vendors,
                    parent,
                    false
                ).let(::VendorViewHolder)
            }

            1 -> {
                inflater.inflate(
                    AppLayoutIds.lr_privacy_manager_title_layout,
                    parent,
                    false
                ).let(::TitleViewHolder)
            }

            2 -> {
                inflater.inflate(
                    AppLayoutIds.lr_privacy_manager_publisher_item,
                    parent,
                    false
                ).let(::PublisherViewHolder)
            }

            else ->
                inflater.inflate(
                    AppLayoutIds.lr_privacy_manager_iab_layout,
                    parent,
                    false
                ).let(::IabViewHolder)


        }
    }
}

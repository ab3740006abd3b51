/*
 * Builds the vendor consent list from PrivacyConfigHolder and keeps the holder's publisher flag
 * and consented vendor ids in step with the rows the user toggles. onViewCreated fills vendorItems
 * in type order 1 to 4: a description row, the publisher row with id -5, one row per named vendor
 * sorted by VendorNameComparator, and a trailing row. Toggle handlers flip isTurned, update the
 * holder, and on a new consent ask the hosting ParentHomeScreen to switch tab for that id, while
 * item changes are passed on to callback.
 */
package app.consent.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import app.common.ui.view.style.text.ViewStyler
import app.consent.R.layout as AppLayoutIds
import app.privacy.manager.PrivacyConfigHolder
import app.privacy.manager.adapters.VendorListAdapter
import app.privacy.manager.ui.adapters.rows.PublisherListener
import app.privacy.manager.ui.adapters.rows.SwitchListener
import com.selmemex.mobilesdk.model.Vendor
import com.selmemex.mobilesdk.model.VendorAdapterItem
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen
import kotlinx.android.synthetic.main.lr_privacy_manager_fragment_vendors_list.*

class VendorListFragment :  BaseFragment(), PublisherListener, SwitchListener {

    override fun getLayoutId() = AppLayoutIds.lr_privacy_manager_fragment_vendors_list
    var vendorItems: MutableList<VendorAdapterItem> = mutableListOf()
    var adapter: VendorListAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is built only when both a context and uiConfig exist; otherwise adapter
        // stays null and the later adapter calls do nothing.
        context?.let { cxt ->
            PrivacyConfigHolder.uiConfig?.let {
                it.backgroundColor?.let {
                    if(it.isNotBlank()) {
                        pmVlParentLayout.setBackgroundColor(Color.parseColor(it))
                    }
                }

                // Falls back to an empty font name when any link in the configuration chain is
                // missing.
                val fontFileFamilyName = PrivacyConfigHolder.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName ?: ""
                adapter = VendorListAdapter(cxt, vendorItems, this, this, fontFileFamilyName, PrivacyConfigHolder.uiConfig!!)
            }
        }

        pmVlRecyclerView.setItemViewCacheSize(20)
        pmVlRecyclerView.setHasFixedSize(true)
        pmVlRecyclerView.adapter = adapter

        // vendorItems lives on the fragment and outlives the view, so clearing it keeps rows from
        // piling up when the view is created again.
        vendorItems.clear()

        val vendorsList: List<Vendor>? = PrivacyConfigHolder.vendorList?.vendorsList?.sortedWith(VendorNameComparator())?.toMutableList()

        val vendorsDescText = PrivacyConfigHolder.langLocalization?.vendorsTabDescription
        // Description row of type 1, always at index 0.
        vendorItems.add(VendorAdapterItem(9999, vendorsDescText, false, 1, false, false))

        // publisher entry, identified by id -5
        val publisherEnabled = PrivacyConfigHolder.publisherConfiguration?.enabled ?: true
        // Publisher row at index 1, which toggleConsentAll relies on; enabled defaults to true
        // when there is no publisher configuration.
        vendorItems.add(VendorAdapterItem(-5, "", PrivacyConfigHolder.publisherConsented, 2, publisherEnabled, PrivacyConfigHolder.isTurnedOnByDefault()))

        // Vendors without a name get no row, so row positions do not line up with positions in the
        // vendor list.
        vendorsList?.sortedWith(VendorNameComparator())?.forEach { vendor ->
            vendor.name?.let {
                vendorItems.add(
                    VendorAdapterItem(
                        vendor.id,
                        it,
                        PrivacyConfigHolder.consentedVendorIds.contains(vendor.id),
                        3,
                        vendor.isCustom,
                        PrivacyConfigHolder.isLegIntForVendor(vendor)
                    )
                )
            }
        }


        // Trailing row of type 4 closes the list.
        vendorItems.add(VendorAdapterItem(9999, "", false, 4,false, false))
        adapter?.updateItems(vendorItems)
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Sets every row, including the description and trailing rows, to the given state, but syncs
    // the holder only for publisher and vendor rows.
    override fun setAllVendorsTurned(turned: Boolean) {
        vendorItems.forEach { item ->
            item.isTurned = turned
            if(item.type == 2 || item.type == 3){
                // A publisher row updates publisherConsented only when publisher config is enabled
                // or absent; otherwise it takes the vendor branch and id -5 is added to or removed
                // from consentedVendorIds.
                if(item.id == -5 && (PrivacyConfigHolder.publisherConfiguration?.enabled ?: true)){
                    PrivacyConfigHolder.publisherConsented = item.isTurned ?: false
                    if (PrivacyConfigHolder.publisherConsented)
                        navigateToScreen(-5)
                } else {
                    // Only newly added ids navigate: turning all on when vendor 3 is already
                    // consented and vendor 7 is not calls navigateToScreen for 7 alone.
                    if (turned) {
                        if (!PrivacyConfigHolder.consentedVendorIds.contains(item.id)) {
                            PrivacyConfigHolder.consentedVendorIds.add(item.id ?: 9999)
                            navigateToScreen(item.id ?: 9999)
                        }
                    } else {
                        if (PrivacyConfigHolder.consentedVendorIds.contains(item.id))
                            PrivacyConfigHolder.consentedVendorIds.remove(item.id)
                    }
                }
            }
        }
        adapter?.updateItems(vendorItems)
        adapter?.notifyDataSetChanged()
    }

    // Rows whose isTurned is null are ignored entirely; the flipped row is redrawn at once and the
    // consent-all label is recomputed afterwards.
    override fun onItemToggled(position: Int) {
        vendorItems[position].isTurned?.let {
            vendorItems[position].isTurned = !it
            adapter?.notifyItemChanged(position)
            // Here a publisher row goes through the vendor-id path too, so turning it on stores -5
            // in consentedVendorIds.
            if(vendorItems[position].type == 2 || vendorItems[position].type == 3){
                if (vendorItems[position].isTurned == true) {
                    if (!PrivacyConfigHolder.consentedVendorIds.contains(vendorItems[position].id)) {
                        PrivacyConfigHolder.consentedVendorIds.add(vendorItems[position].id ?: 9999)
                        navigateToScreen(vendorItems[position].id ?: 9999)
                    }
                } else {
                    if(PrivacyConfigHolder.consentedVendorIds.contains(vendorItems[position].id))
                        PrivacyConfigHolder.consentedVendorIds.remove(vendorItems[position].id)
                }
            }
            refreshConsentAllText()
        }
    }

    // Marks the first row with a matching id as turned on and redraws it; PrivacyConfigHolder is
    // left untouched.
    fun markVendorConsented(vendorId: Int?) {
        val vItem = vendorItems.find { it.id == vendorId }
        vItem?.isTurned = true
        val index = vendorItems.indexOf(vItem)
        adapter?.notifyItemChanged(index)
    }

    // Works on index 1, the publisher row placed there by onViewCreated; its isTurned must be
    // non-null or the !! throws.
    override fun toggleConsentAll() {
        vendorItems[1].isTurned = !vendorItems[1].isTurned!!
        PrivacyConfigHolder.publisherConsented = vendorItems[1].isTurned ?: false
        if (PrivacyConfigHolder.publisherConsented)
            navigateToScreen(-5)

        adapter?.updateItems(vendorItems)
        adapter?.notifyItemChanged(1)
    }

    // Chooses the revoke or give label from isAllConsented, using an empty string when
    // localisation is missing, then rebinds every row.
    fun refreshConsentAllText() {
        val allConsented = PrivacyConfigHolder.isAllConsented()
        pmVlConsentAllTv?.let {
            val text = if (allConsented) {
                PrivacyConfigHolder.langLocalization?.revokeConsentToAll ?: ""
            } else {
                PrivacyConfigHolder.langLocalization?.giveConsentToAll ?: ""
            }
            ViewStyler.applyText(it, text)
        }
        adapter?.notifyDataSetChanged()
    }

    // Passes the vendor id and position to callback unchanged.
    override fun onItemChanged(vendorId: Int, position: Int) {
        callback.onItemChanged(vendorId, position)
    }

    override fun onSectionToggled(position: Int) {
        // The publisher's id, -5, goes in the vendor slot.
        callback.onItemChanged(-5, position)
    }

    // Does nothing when the activity is not a ParentHomeScreen or the fragment has no activity.
    fun navigateToScreen(vendorId: Int) {
        (activity as? ParentHomeScreen)?.switchTabFromVendors(vendorId)
    }
}

/*
 * Shows the detail page for one purpose, special purpose, feature or special feature from the
 * consent store's vendor list, together with the publisher entry and vendors that use it, and
 * writes switch changes back to the shared consent sets. showDetails looks the entry up by id and
 * type code, fills the detail texts and calls rebuildItems. rebuildItems flattens a description
 * row, a consent section and a legitimate interest section into one list and hands it to a new
 * PrivacyManagerAdapter. The adapter calls back through the four listener interfaces, whose
 * handlers update ConsentStore, the flags given to the adapter and the matching row on the home
 * screen's purposes list. rebuildItems resets all fields, so refreshConsentFlags must run after
 * that reset and before the adapter is built.
 */
package app.consent.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.activity.ComponentActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.model.Vendor
import com.selmemex.mobilesdk.model.VendorAdapterItem
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen
import app.privacy.manager.PrivacyConfigHolder as ConsentStore
import lib.consent.core.R
import app.privacy.manager.adapters.PrivacyManagerAdapter
import app.privacy.manager.adapters.holders.PublisherListener
import app.privacy.manager.adapters.holders.ShowHideListener
import app.privacy.manager.adapters.holders.SwitchListeners
import app.privacy.manager.adapters.holders.VendorListener
import app.common.ui.view.style.text.ViewStyler as ViewColorUtils

/**
 * Acts as all four adapter listeners itself: rebuildItems passes this for each one, so the
 * handlers below receive the adapter's clicks and switch changes.
 */
internal class PurposeDetailFragment : BaseFragment(), VendorListener, PublisherListener, ShowHideListener, SwitchListeners {

    override fun getLayoutId(): Int =
        R.layout.lr_privacy_manager_new_layout

    // ── State ────────────────────────────────────────────────────────────────

    /** Adapter for the details list. */
    var adapter: PrivacyManagerAdapter? = null

    /**
     * Number of rows before the first consent row: the description row, the row of kind 2 and,
     * when present, the consent header. It is the start offset used when the consent section is
     * shown or hidden.
     */
    var firstListCount = 0
    /**
     * Counts every row rebuildItems adds except the closing row, including both section headers,
     * publisher rows, label rows and vendors.
     */
    var secondListCount = 0

    /**
     * Computed in rebuildItems: true when the section exists and the detail type is not 99.
     */
    var showConsentHeader = false
    var showLegIntHeader = false
    /**
     * Current states of the consent and legitimate interest switches. rebuildItems clears them and
     * refreshConsentFlags reloads them from ConsentStore, and the toggle handlers overwrite them
     * with the user's choice.
     */
    var consentEnabled = false
    var legIntEnabled = false

    /**
     * Whether each section's rows are visible. onShowHideClicked flips these and uses
     * consentExpanded to work out where the legitimate interest rows begin.
     */
    var consentExpanded = true
    var legIntExpanded = true
    /**
     * Computed once per rebuild and handed to the adapter: type 97 locks both switches, and type
     * 96 locks a side only under the publisher rules in rebuildItems.
     */
    var consentLocked = false
    var legIntLocked = false

    /**
     * Lazily created cache of views by resource id, filled by getCachedView and emptied when the
     * view is destroyed, so it holds no views from an old layout.
     */
    var viewCache: HashMap<Int, View?>? = null

    // ── Data ─────────────────────────────────────────────────────────────────

    var items: MutableList<VendorAdapterItem> = mutableListOf()
    /**
     * items holds the whole flattened list given to the adapter. consentItems and legIntItems hold
     * each section's rows below its header, kept apart so a section can be hidden and shown as a
     * block.
     */
    var consentItems: MutableList<VendorAdapterItem> = mutableListOf()
    var legIntItems: MutableList<VendorAdapterItem> = mutableListOf()

    /**
     * -1 means no entry has been shown yet, and both toggle handlers return early while either
     * value is still -1.
     */
    var itemId = -1
    var itemType = -1

    // Detail fields
    var detailType = -1
    /**
     * Texts for the top of the page, copied from the found entry in the current language. They
     * keep their old values when the id is not found.
     */
    var detailTitle = ""
    var detailName = ""
    var detailDescription = ""
    var detailLegal = ""

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    override fun clearViewCache() {
        // Only empties the map; getCachedView refills it on the next lookup.
        viewCache?.clear()
    }

    fun getCachedView(resId: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var v = viewCache!![resId]
        // Before onViewCreated or after onDestroyView, view is null, so the lookup returns null
        // and caches nothing. A null from findViewById is stored, but this null check makes the
        // next call search again.
        if (v == null) {
            val root = view ?: return null
            v = root.findViewById(resId)
            viewCache!![resId] = v
        }
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after the super call so no cached view outlives the layout it came from.
        viewCache?.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both sections always start fully expanded
        consentExpanded = true
        legIntExpanded = true

        (getCachedView(R.id.pmPurposeDetailsParentLayout) as ConstraintLayout?)?.let {
            // Paints the root layout with the configured background colour, and is skipped when
            // the layout is not found.
            ViewColorUtils.applyBackgroundColor(it, ConsentStore.uiConfig?.backgroundColor)
        }
    }

    // ── Public entry ─────────────────────────────────────────────────────────

    fun showDetails(id: Int, type: Int?, position: Int?) {
        // Without a context the fragment is not attached yet, so the same call is retried every
        // 100 ms on a Handler until it is.
        if (context != null) {
            // detailType keeps the type exactly as passed, so 98 stays 98, while itemType below is
            // set to 96 for both 96 and 98; updateSelection switches on itemType.
            // refreshConsentFlags runs here with the requested id before the lookup.
            detailType = type ?: -1
            itemId = id
            refreshConsentFlags()

            // An id missing from the chosen list changes only detailType and itemId, leaves the
            // other fields as they were and builds no new list.
            if (type == 96 || type == 98) {
                ConsentStore.vendorList?.purposesList?.firstOrNull { it.id == id }?.let { purpose ->
                    itemId = purpose.id
                    itemType = 96
                    detailTitle = ConsentStore.langLocalization?.purposesDetailsTitle ?: ""
                    detailName = purpose.getTranslated(ConsentStore.currentLanguage()).formattedName
                    detailDescription = purpose.getTranslated(ConsentStore.currentLanguage()).description ?: ""
                    detailLegal = purpose.getTranslated(ConsentStore.currentLanguage()).descriptionLegal ?: ""
                    rebuildItems(id, detailType)
                }
            } else if (type == 97) {
                ConsentStore.vendorList?.specialPurposesList?.firstOrNull { it.id == id }?.let { sp ->
                    itemId = sp.id
                    itemType = 97
                    detailTitle = ConsentStore.langLocalization?.specialPurposeDetailsTitle ?: ""
                    detailName = sp.getTranslated(ConsentStore.currentLanguage()).formattedName
                    detailDescription = sp.getTranslated(ConsentStore.currentLanguage()).description ?: ""
                    detailLegal = sp.getTranslated(ConsentStore.currentLanguage()).descriptionLegal ?: ""
                    rebuildItems(id, detailType)
                }
            } else if (type == 99) {
                ConsentStore.vendorList?.featuresList?.firstOrNull { it.id == id }?.let { f ->
                    itemType = 99
                    itemId = f.id
                    detailTitle = ConsentStore.langLocalization?.featureDetailsTitle ?: ""
                    detailName = f.getTranslated(ConsentStore.currentLanguage()).formattedName
                    detailDescription = f.getTranslated(ConsentStore.currentLanguage()).description ?: ""
                    detailLegal = f.getTranslated(ConsentStore.currentLanguage()).descriptionLegal ?: ""
                    rebuildItems(id, detailType)
                }
            } else if (type == 100) {
                ConsentStore.vendorList?.specialFeaturesList?.firstOrNull { it.id == id }?.let { sf ->
                    itemType = 100
                    itemId = sf.id
                    detailTitle = ConsentStore.langLocalization?.specialFeaturesDetailsTitle ?: ""
                    detailName = sf.getTranslated(ConsentStore.currentLanguage()).formattedName
                    detailDescription = sf.getTranslated(ConsentStore.currentLanguage()).description ?: ""
                    detailLegal = sf.getTranslated(ConsentStore.currentLanguage()).descriptionLegal ?: ""
                    rebuildItems(id, detailType)
                }
            }
        } else {
            Handler().postDelayed({ showDetails(id, type, position) }, 100)
        }
    }

    /**
     * Rebuilds everything from ConsentStore. Each count, flag and list is reset first because the
     * code below only increments or appends to them.
     */
    fun rebuildItems(id: Int, type: Int) {
        items.clear()
        consentItems.clear()
        legIntItems.clear()
        firstListCount = 0
        secondListCount = 0
        showConsentHeader = false
        consentEnabled = false
        showLegIntHeader = false
        legIntEnabled = false

        var consentVendors: List<Vendor> = emptyList()
        val publisherEnabled = ConsentStore.publisherConfiguration?.enabled ?: false
        val legIntVendors: List<Vendor>
        val hasPublisherConsent: Boolean
        val hasPublisherLegInt: Boolean
        // Every branch assigns legIntVendors and both publisher flags exactly once, which lets
        // them be vals. Only types 96 and 98 have a legitimate interest side. Type 100 has no
        // publisher rows, and an unknown type produces only the fixed rows.
        when (type) {
            96, 98 -> {
                val vendors = ConsentStore.vendorList?.vendorsList
                if (vendors != null) {
                    consentVendors = vendors.filter { it.purposes?.contains(id) ?: false }
                    legIntVendors = vendors.filter { it.legIntPurposes?.contains(id) ?: false }
                } else {
                    // With no vendor list both sides stay empty.
                    legIntVendors = consentVendors
                }
                hasPublisherConsent =
                    (ConsentStore.publisherConfiguration?.purposes?.contains(id) ?: false) && publisherEnabled
                hasPublisherLegInt =
                    (ConsentStore.publisherConfiguration?.legIntPurposes?.contains(id) ?: false) && publisherEnabled
            }
            97 -> {
                val vendors = ConsentStore.vendorList?.vendorsList
                if (vendors != null) {
                    consentVendors = vendors.filter { it.specialPurposes?.contains(id) ?: false }
                }
                legIntVendors = emptyList()
                hasPublisherConsent =
                    (ConsentStore.publisherConfiguration?.specialPurposes?.contains(id) ?: false) && publisherEnabled
                hasPublisherLegInt = false
            }
            99 -> {
                val vendors = ConsentStore.vendorList?.vendorsList
                if (vendors != null) {
                    consentVendors = vendors.filter { it.features?.contains(id) ?: false }
                }
                legIntVendors = emptyList()
                hasPublisherConsent =
                    (ConsentStore.publisherConfiguration?.features?.contains(id) ?: false) && publisherEnabled
                hasPublisherLegInt = false
            }
            100 -> {
                val vendors = ConsentStore.vendorList?.vendorsList
                if (vendors != null) {
                    consentVendors = vendors.filter { it.specialFeatures?.contains(id) ?: false }
                }
                legIntVendors = emptyList()
                hasPublisherConsent = false
                hasPublisherLegInt = false
            }
            else -> {
                consentVendors = emptyList()
                legIntVendors = consentVendors
                hasPublisherConsent = false
                hasPublisherLegInt = false
            }
        }

        // Reads the field detailType rather than the type argument; showDetails passes detailType
        // as that argument, so the two agree there.
        val description = when (detailType) {
            96, 98 -> ConsentStore.langLocalization?.purposesDetailsDescription
            97 -> ConsentStore.langLocalization?.specialPurposeDetailsDescription
            99 -> ConsentStore.langLocalization?.featureDetailsDescription
            100 -> ConsentStore.langLocalization?.specialFeaturesDetailsDescription
            else -> ConsentStore.langLocalization?.introDescription
        } ?: ""

        // The description row and the row of kind 2 always come first, so both counters start at
        // 2. With a consent header, firstListCount ends at 3.
        items.add(VendorAdapterItem(null, description, null, 1))
        firstListCount++
        secondListCount++
        items.add(VendorAdapterItem(null, null, null, 2))
        firstListCount++
        secondListCount++

        // Consent section
        if (hasPublisherConsent && publisherEnabled || consentVendors.isNotEmpty()) {
            val header = if (detailType != 96 && detailType != 97) {
                ConsentStore.langLocalization?.featureDetailsProcessingDataFor ?: ""
            } else {
                ConsentStore.langLocalization?.purposeDetailsRequiringConsentFor ?: ""
            }
            items.add(VendorAdapterItem(1, header, null, 3))
            firstListCount++
            secondListCount++
            consentExpanded = true
            showConsentHeader = detailType != 99
        }
        // The publisher row goes into consentItems rather than straight into items, so hiding the
        // section removes it too. It is not counted in firstListCount.
        if (publisherEnabled && hasPublisherConsent) {
            val publisherName = ConsentStore.configuration?.consentDataConfig?.publisher?.name ?: ""
            consentItems.add(
                VendorAdapterItem(
                    null, publisherName, ConsentStore.publisherConsentState(), 4, null,
                    ConsentStore.publisherConsentState()
                )
            )
            secondListCount++
        }
        if (consentVendors.isNotEmpty()) {
            consentItems.add(
                VendorAdapterItem(null, ConsentStore.langLocalization?.thirdPartyVendors ?: "", null, 5)
            )
            secondListCount++
        }
        if (consentVendors.isNotEmpty()) {
            // Each vendor row is checked when its id is in vendorConsents, and it also carries
            // vendorConsentSwitchState for its switch.
            consentVendors.sortedWith(VendorNameComparator()).forEach { vendor ->
                consentItems.add(
                    VendorAdapterItem(
                        vendor.id, vendor.name ?: "", ConsentStore.vendorConsents.contains(vendor.id), 6,
                        vendor.isCustom, ConsentStore.vendorConsentSwitchState(vendor)
                    )
                )
                secondListCount++
            }
        }
        // Consent rows are appended right after their header and are followed by the legitimate
        // interest header. onShowHideClicked's offset relies on this layout.
        items.addAll(consentItems)

        // Legitimate interest section
        if (hasPublisherLegInt && publisherEnabled || legIntVendors.isNotEmpty()) {
            val header = ConsentStore.langLocalization?.purposeDetailsClaimingLegitimateInterestFor ?: ""
            items.add(VendorAdapterItem(2, header, null, 3))
            secondListCount++
            legIntExpanded = true
            showLegIntHeader = detailType != 99
        }
        if (publisherEnabled && hasPublisherLegInt) {
            val publisherName = ConsentStore.configuration?.consentDataConfig?.publisher?.name ?: ""
            legIntItems.add(
                VendorAdapterItem(
                    null, publisherName, ConsentStore.publisherLegitimateInterest, 4, null,
                    ConsentStore.publisherLegIntSwitchState()
                )
            )
            secondListCount++
        }
        if (legIntVendors.isNotEmpty()) {
            legIntItems.add(
                VendorAdapterItem(null, ConsentStore.langLocalization?.thirdPartyVendors ?: "", null, 8)
            )
            secondListCount++
        }
        legIntVendors.sortedWith(VendorNameComparator()).forEach { vendor ->
            legIntItems.add(
                VendorAdapterItem(
                    vendor.id, vendor.name ?: "", ConsentStore.vendorLegitimateInterests.contains(vendor.id), 6,
                    vendor.isCustom, ConsentStore.vendorLegIntSwitchState(vendor)
                )
            )
            secondListCount++
        }
        items.addAll(legIntItems)
        // Closing row of kind 7, not counted in secondListCount.
        items.add(VendorAdapterItem(null, null, null, 7))

        // Needed because the reset at the top set consentEnabled and legIntEnabled to false. For
        // types 97 and 99 refreshConsentFlags changes nothing, so both flags stay false.
        refreshConsentFlags()

        // Type 96 locks a side only when the publisher locks the purpose, declares it on that side
        // and no vendor uses it. For example, lockedPurposes {3}, purposes {3} and no consent
        // vendors give consentLocked true for purpose 3. Type 98 is never locked here, although
        // refreshConsentFlags treats it like 96.
        consentLocked = when (detailType) {
            96 -> ConsentStore.publisherConfiguration?.lockedPurposes?.contains(itemId) == true &&
                    ConsentStore.publisherConfiguration?.purposes?.contains(itemId) == true &&
                    consentVendors.isEmpty()
            97 -> true
            else -> false
        }
        legIntLocked = when (detailType) {
            96 -> ConsentStore.publisherConfiguration?.lockedPurposes?.contains(itemId) == true &&
                    ConsentStore.publisherConfiguration?.legIntPurposes?.contains(itemId) == true &&
                    legIntVendors.isEmpty()
            97 -> true
            else -> false
        }

        val regularFont = ConsentStore.configuration?.uiConfig?.globalUiConfig?.androidCustomFont
            ?.androidRegularFontName
        val semiBoldFont = ConsentStore.configuration?.uiConfig?.globalUiConfig?.androidCustomFont
            ?.androidSemiBoldFontName

        // A new adapter is built on each rebuild because the flags are passed to it by value. It
        // is attached to the list, then given items again, and a full refresh is requested.
        adapter = PrivacyManagerAdapter(
            detailType, detailTitle, detailName, detailDescription, detailLegal, requireContext(),
            ConsentStore.langLocalization, ConsentStore.uiConfig, items, this, this, this, this,
            regularFont, semiBoldFont, showConsentHeader, showLegIntHeader, consentEnabled, legIntEnabled,
            consentLocked, legIntLocked
        )
        (getCachedView(R.id.pmNewList) as RecyclerView?)?.adapter = adapter
        adapter?.let {
            it.items = items
            it.notifyDataSetChanged()
        }
    }

    // ── Back ──────────────────────────────────────────────────────────────────

    override fun navigateBack() {
        (activity as? ComponentActivity)?.onBackPressed()
    }

    /**
     * Does nothing when the host activity is not a ParentHomeScreen.
     */
    internal fun notifyParentScreen(id: Int, type: Int?) {
        (activity as? ParentHomeScreen)?.onConsentChanged(id, type)
    }

    // ── Purpose legitimate interest switch ───────────────────────────────────

    override fun onConsentToggled(consentAccepted: Boolean) {
        // Ignored until showDetails has found an entry.
        if (itemId == -1 || itemType == -1) return

        // Adds or removes the purpose id in purposeLegitimateInterests without duplicates. Only
        // turning it on notifies the parent, with type 103.
        if (consentAccepted) {
            if (!ConsentStore.purposeLegitimateInterests.contains(itemId)) {
                ConsentStore.purposeLegitimateInterests.add(itemId)
            }
            notifyParentScreen(itemId, 103)
        } else {
            if (ConsentStore.purposeLegitimateInterests.contains(itemId)) {
                ConsentStore.purposeLegitimateInterests.remove(itemId)
            }
        }

        // legIntEnabled keeps the new state for the next rebuild, and newStatusLegitimate tells
        // the current adapter. Turning on also turns on every legitimate interest row; turning off
        // leaves the rows as they are.
        legIntEnabled = consentAccepted

        adapter?.newStatusLegitimate = consentAccepted

        // Legitimate interest items are turned on together with the switch
        legIntItems.forEach { item ->
            if (consentAccepted) item.setTurned(consentAccepted)
        }

        (getCachedView(R.id.pmNewList) as RecyclerView).post { adapter?.notifyDataSetChanged() }
    }

    override fun onSwitchChanged(vendorId: Int, position: Int) {
        // Reports the fixed pair -5 and 1 to the callback, whatever vendor id and position arrive,
        // while onItemChanged below forwards its arguments unchanged.
        callback.onItemChanged(-5, 1)
    }

    override fun onItemChanged(vendorId: Int, position: Int) {
        callback.onItemChanged(vendorId, position)
    }

    // Expands or collapses the consent (1) or legitimate interest (2) section
    override fun onShowHideClicked(section: Int) {
        // Section 2 starts after firstListCount rows, the visible consent rows and its own header.
        // For example, 3 leading rows and 4 consent rows shown give 3 + 4 + 1 = 8; with consent
        // hidden the start is 4.
        when (section) {
            1 -> {
                consentExpanded = !consentExpanded
                adapter?.updateItems(consentItems, consentExpanded, firstListCount)
            }
            2 -> {
                legIntExpanded = !legIntExpanded
                // The leg-int rows start after the consent rows shown and the leg-int header.
                adapter?.updateItems(legIntItems, legIntExpanded, firstListCount + (if (consentExpanded) consentItems.size else 0) + 1)
            }
        }
    }

    // ── Consent switch ───────────────────────────────────────────────────────

    override fun updateSelection(checked: Boolean) {
        // Ignored until showDetails has set both fields.
        if (itemId == -1 || itemType == -1) return

        // The chosen set is a live ConsentStore collection, so changing it changes the stored
        // choice. Since showDetails maps 98 to 96, both purpose types write purposeConsents.
        val selectedIds: MutableSet<Int> = when (itemType) {
            96 -> ConsentStore.purposeConsents
            100 -> ConsentStore.specialFeatureConsents
            101, 102 -> ConsentStore.vendorConsents
            103 -> ConsentStore.purposeLegitimateInterests
            else -> LinkedHashSet()
        }
        if (checked) {
            // The parent is told only when the id is newly added, so repeated checks do not notify
            // twice, and unchecking never notifies.
            if (!selectedIds.contains(itemId)) {
                selectedIds.add(itemId)
                notifyParentScreen(itemId, itemType)
            }
        } else {
            if (selectedIds.contains(itemId)) selectedIds.remove(itemId)
        }

        // Keep the switch in the purposes list of the home screen in sync
        (activity as? ParentHomeScreen)?.let { screen ->
            val managePreferences = screen.fragNavController?.currentFrag as? ManagePreferencesFragment
            val privacyManager = managePreferences?.pagerAdapter?.getFragment(0) as? PrivacyManagerFragment
            val purposesList = privacyManager?.fragNavController?.getStack(0)?.get(0) as? PurposesListFragment
            // Reaching here needs the home screen's current fragment to be a
            // ManagePreferencesFragment, its first pager page a PrivacyManagerFragment and the
            // root of that page's first stack a PurposesListFragment; otherwise the sync is
            // skipped.
            if (purposesList != null) {
                if (itemType == 96) {
                    val category = purposesList.purposeCategories.firstOrNull { it.id == itemId && it.type == 96 }
                    // The row's state is read back from the store rather than taken from checked,
                    // so it matches what was saved. Only that row is redrawn before
                    // refreshConsentAllState runs.
                    category?.isTurned = ConsentStore.purposeConsents.contains(itemId)
                    val index = purposesList.purposeCategories.indexOf(category)
                    purposesList.purposesAdapter?.notifyItemChanged(index)
                } else if (itemType == 100) {
                    val category = purposesList.featureCategories.firstOrNull { it.id == itemId && it.type == 100 }
                    category?.isTurned = ConsentStore.specialFeatureConsents.contains(itemId)
                    val index = purposesList.featureCategories.indexOf(category)
                    purposesList.featuresAdapter?.notifyItemChanged(index)
                }
                purposesList.refreshConsentAllState()
            }
        }

        // As in onConsentToggled, checking also turns on every consent row while unchecking leaves
        // them, and the list refresh is posted so it runs after the current event.
        consentEnabled = checked

        adapter?.newStatusConsent = checked

        consentItems.forEach { item ->
            if (checked) item.setTurned(checked)
        }

        (getCachedView(R.id.pmNewList) as RecyclerView).post { adapter?.notifyDataSetChanged() }
    }

    // Reads the stored switch states of the shown purpose or special feature
    fun refreshConsentFlags() {
        // Types 97 and 99 leave both flags untouched, and type 100 sets both from
        // specialFeatureConsents.
        if (detailType != 96 && detailType != 98) {
            if (detailType == 100) {
                legIntEnabled = ConsentStore.specialFeatureConsents.contains(itemId)
                consentEnabled = ConsentStore.specialFeatureConsents.contains(itemId)
            }
        } else {
            // A purpose counts as consented when it is stored, or when the publisher both locks
            // and declares it. Legitimate interest is also on when storedConsent is null, so
            // before any choice is saved that switch starts on.
            consentEnabled = ConsentStore.purposeConsents.contains(itemId) || (
                    ConsentStore.publisherConfiguration?.lockedPurposes?.contains(itemId) == true &&
                            ConsentStore.publisherConfiguration?.purposes?.contains(itemId) == true)
            legIntEnabled = ConsentStore.storedConsent == null ||
                    ConsentStore.purposeLegitimateInterests.contains(itemId) || (
                    ConsentStore.publisherConfiguration?.lockedPurposes?.contains(itemId) == true &&
                            ConsentStore.publisherConfiguration?.legIntPurposes?.contains(itemId) == true)
        }
    }

}

package com.selmemex.mobilesdk.ui.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.consent.R
import app.consent.dialog.SingleButtonDialog
import app.consent.dialog.TwoButtonDialog
import androidx.viewpager.widget.ViewPager
import app.consent.fragment.ManagePreferencesFragment
import app.consent.fragment.PrivacyInformationFragment
import app.consent.fragment.PrivacyManagerFragment
import app.consent.fragment.PrivacyTabsFragment
import app.consent.fragment.PurposesListFragment
import app.consent.fragment.VendorDetailsFragment
import app.consent.fragment.PrivacyManagerHomeFragment
import app.privacy.manager.PrivacyConfigHolder
import app.privacy.manager.consent.PurposeVendorCallback
import com.ncapdevi.fragnav.FragNavController
import com.ncapdevi.fragnav.FragNavSwitchController
import com.ncapdevi.fragnav.FragNavTransactionOptions
import com.ncapdevi.fragnav.tabhistory.UniqueTabHistoryStrategy
import com.selmemex.mobilesdk.LRPrivacyManagerHelper

/**
 * The consent notice the SDK shows while consent is required: its pages (home, privacy
 * information, manage preferences) in a FragNavController, where back returns to the page seen
 * before, and the accept all, deny all and save buttons that keep the choice and close the notice.
 */
class ParentHomeScreen : AppCompatActivity(), PurposeVendorCallback, FragNavController.RootFragmentListener,
    FragNavSwitchController {

    var fragNavController: FragNavController? = null

    override val numberOfRootFragments = 3

    override fun getRootFragment(index: Int): Fragment =
        listOf(PrivacyManagerHomeFragment(), PrivacyInformationFragment(), ManagePreferencesFragment())[index]

    override fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions?) {
        fragNavController?.switchTab(index, transactionOptions)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lr_privacy_manager_activity_home)
        fragNavController = FragNavController(supportFragmentManager, R.id.pmContainer).also {
            it.rootFragmentListener = this
            it.navigationStrategy = UniqueTabHistoryStrategy(this)
            it.initialize(0, savedInstanceState)
        }
        val texts = PrivacyConfigHolder.langLocalization
        button(R.id.pmAcceptAllBtn, texts?.acceptAll) {
            PrivacyConfigHolder.setAll(true)
            saveAndClose(true)
        }
        button(R.id.pmDenyAllBtn, texts?.denyAll) {
            TwoButtonDialog(this, texts?.denyAllTitle, texts?.denyAllDescription, texts?.ok, texts?.cancel,
                PrivacyConfigHolder.uiConfig?.accentFontColor, null, regularFont(), object : TwoButtonDialog.ConfirmCallback {
                    override fun onConfirm() {
                        PrivacyConfigHolder.setAll(false)
                        saveAndClose(false)
                    }
                }).show()
        }
        button(R.id.pmSaveBtn, texts?.save) { saveAndClose(null) }
        button(R.id.pmInfoBtn, texts?.privacyInformation) { switchTab(1, null) }
        button(R.id.pmManageBtn, texts?.managePreferences) { switchTab(2, null) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The page stacks are kept, so initialize restores them instead of adding a new home page.
        fragNavController?.onSaveInstanceState(outState)
    }

    private fun button(id: Int, text: String?, onClick: () -> Unit) {
        findViewById<android.widget.TextView>(id).apply { if (text != null) this.text = text }
            .setOnClickListener(View.OnClickListener { onClick() })
    }

    private fun regularFont() =
        PrivacyConfigHolder.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName ?: ""

    /** Keeps the choice (all, none, or the switches as set) and closes the notice once the user has read the confirmation. */
    private fun saveAndClose(accepted: Boolean?) {
        LRPrivacyManagerHelper.saveConsent(accepted)
        val texts = PrivacyConfigHolder.langLocalization
        SingleButtonDialog(this, texts?.consentSavedTitle, texts?.consentSavedDescription, texts?.ok,
            PrivacyConfigHolder.uiConfig?.accentFontColor, null, regularFont(), object : SingleButtonDialog.OkCallback {
                override fun onConfirm() = finish()
            }).show()
    }

    override fun onCategoryToggled(position: Int, id: Int, type: Int) {
        val set = when (type) {
            96 -> PrivacyConfigHolder.purposeConsentIds
            100 -> PrivacyConfigHolder.specialConsentIds
            else -> return
        }
        if (set.add(id)) onConsentChanged(id, type) else set.remove(id)
    }

    /** A consent was given: a purpose the publisher declares gives the publisher its consent. */
    fun onConsentChanged(id: Int, type: Int?) {
        if (type == 96 && id in PrivacyConfigHolder.publisherConfiguration?.purposes.orEmpty()) {
            PrivacyConfigHolder.publisherConsented = true
        }
    }

    /** A vendor (or the publisher, -5) got consent: so do the purposes it asks consent for. */
    fun switchTabFromVendors(id: Int) {
        val purposes = if (id == -5) PrivacyConfigHolder.publisherConfiguration?.purposes
        else PrivacyConfigHolder.vendorList?.vendorsList?.find { it.id == id }?.purposes
        purposes.orEmpty().filter { PrivacyConfigHolder.purposeConsentIds.add(it) }.forEach { purposesList()?.updateSwitchState(it, 96) }
    }

    private val managePreferences get() = fragNavController?.currentFrag as? ManagePreferencesFragment

    private fun currentPage(): Fragment? = managePreferences?.let { manage ->
        manage.pagerAdapter?.getFragment((manage.findCachedView(R.id.vpManagePreferences) as? ViewPager)?.currentItem ?: 0)
    }

    private fun purposesList() = ((managePreferences?.pagerAdapter?.getFragment(0) as? PrivacyManagerFragment)
        ?.fragNavController?.getStack(0)?.firstOrNull() as? PurposesListFragment)

    /** Opens the detail in manage preferences (shown first, from another page). */
    override fun onPurposeSelected(id: Int, type: Int, position: Int) {
        if (managePreferences == null) switchTab(2, null)
        managePreferences?.let { manage ->
            if (manage.view != null) manage.forwardSelection(id, type, position)
            else manage.pendingDetails = ManagePreferencesFragment.PurposeDetails(id, type, position)
        }
        refreshNavigation()
    }

    /** Opens the vendor's (or publisher's) details on the preferences page shown. */
    override fun onItemChanged(vendorId: Int, position: Int) {
        val details = when (val page = currentPage()) {
            is PrivacyManagerFragment -> page.fragNavController?.run { switchTab(2); currentFrag }
            is PrivacyTabsFragment -> page.navController?.run { switchTab(1); currentFrag }
            else -> null
        }
        (details as? VendorDetailsFragment)?.showVendorDetails(vendorId, position)
        refreshNavigation()
    }

    override fun setBackEnabled(enabled: Boolean) {
        supportActionBar?.setDisplayHomeAsUpEnabled(enabled)
    }

    override fun refreshNavigation() {
        setBackEnabled((fragNavController?.currentStackIndex ?: 0) != 0)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /** Back leaves a preferences detail first, then the page, then the notice. */
    override fun onBackPressed() {
        val inner = when (val page = currentPage()) {
            is PrivacyManagerFragment -> page.fragNavController
            is PrivacyTabsFragment -> page.navController
            else -> null
        }
        if (inner?.popFragment() != true && fragNavController?.popFragment() != true) super.onBackPressed()
        refreshNavigation()
    }
}

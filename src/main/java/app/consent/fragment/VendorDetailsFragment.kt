/*
 * Shows the details screen for one vendor, or for the publisher when the id is -5: a title and
 * description, a name and privacy-policy link, a consent switch, a legitimate-interest switch, and
 * three lists (consent purposes, legitimate-interest purposes, features). showVendorDetails
 * records the id, reads everything from the shared PrivacyConfigHolder state, refills the three
 * item lists, and pushes them into their adapters. It also sets the switches with their listeners
 * detached. onViewCreated styles, localizes and fonts the views, creates the adapters and
 * resubmits the lists, so the lists may be filled before the view exists. Row toggles only change
 * local item flags; toggleVendorItem and addLegIntConsent reach into the vendor list screen and
 * PrivacyConfigHolder.
 */
package app.consent.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import app.consent.R.layout as AppLayoutIds
import app.consent.R.string as AppStrings
import app.consent.R.id as AppViewIds
import app.privacy.manager.PrivacyConfigHolder
import app.privacy.manager.adapters.SwitchCategoryAdapter
import app.privacy.manager.util.HtmlUtils
import app.common.ui.view.style.text.ViewStyler
import com.selmemex.mobilesdk.model.Feature
import com.selmemex.mobilesdk.model.Purpose
import com.selmemex.mobilesdk.model.SpecialFeature
import com.selmemex.mobilesdk.model.SpecialPurpose
import com.selmemex.mobilesdk.model.SwitchCategory
import com.selmemex.mobilesdk.model.Vendor
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen
import com.selmemex.mobilesdk.ui.activity.WebViewScreen

// Category types: 96 purpose, 97 special purpose, 98 legitimate interest purpose,
// 99 feature, 100 special feature. Vendor id -5 stands for the publisher.
internal class VendorDetailsFragment : BaseFragment(), SwitchCategoryAdapter.SwitchCategoryListener {

    /**
     * Null until onViewCreated creates it; every use goes through ?. so filling purposeItems
     * earlier is harmless. Holds consent purposes and, for a vendor, its special purposes too.
     */
    private var purposeAdapter: SwitchCategoryAdapter? = null
    /**
     * Null until onViewCreated; renders legIntItems.
     */
    private var legIntAdapter: SwitchCategoryAdapter? = null
    /**
     * Null until onViewCreated; renders featureItems, which for a vendor mixes features (type 99)
     * and special features (type 100).
     */
    private var featureAdapter: SwitchCategoryAdapter? = null
    /**
     * Backing list handed to purposeAdapter; onToggleClicked indexes it by adapter position, so
     * its order must match what the adapter was last given.
     */
    private val purposeItems = mutableListOf<SwitchCategory>()
    private val legIntItems = mutableListOf<SwitchCategory>()
    private val featureItems = mutableListOf<SwitchCategory>()

    /**
     * Stays -1 until showVendorDetails sets it; bindVendor and onViewCreated read membership and
     * look up the vendor by this id.
     */
    var currentVendorId: Int = -1
    /**
     * Set to 101 only when showVendorDetails finds a non-publisher vendor; the publisher path
     * leaves it unchanged.
     */
    var selectedTab: Int = -1
    /**
     * Set from showVendorDetails' customVendorId, falling back to -1 when that argument is null.
     */
    var initialCustomId: Int = -1
    override fun getLayoutId() = AppLayoutIds.lr_privacy_manager_fragment_vendors_details

    /**
     * Runs a fresh findViewById on each call and returns null whenever the fragment has no view
     * (before onCreateView or after onDestroyView).
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    /**
     * Builds the publisher's three lists from publisherConfiguration ids, resolving each id
     * against the vendor list's purpose and feature tables. Ids with no match in those tables are
     * dropped without notice. Each section is followed by its update method, so each section's
     * visibility and adapter contents are refreshed as soon as that section is built.
     */
    fun populatePurposeLists() {
        // Without a context the lists are left as they were, and none of the update methods run.
        if (context == null) return

        // 1. Reset lists
        purposeItems.clear()
        legIntItems.clear()
        featureItems.clear()

        // 2. Consent-based Purposes
        PrivacyConfigHolder.publisherConfiguration?.purposes?.forEach { id ->
            val purpose =
                PrivacyConfigHolder.vendorList?.purposesList?.find { it.id == id }
            // A purpose counts as locked when the publisher's lockedPurposes contains it; a
            // missing config at any step of the chain yields false, leaving the switch enabled.
            val isDisabled =
                PrivacyConfigHolder.configuration?.consentDataConfig?.publisher?.lockedPurposes
                    ?.contains(id) ?: false
            // The fourth argument reflects whether consentedPurposes already holds this id, so a
            // purpose the user accepted earlier shows as on.
            purpose?.let {
                purposeItems.add(
                    SwitchCategory(
                        it.id,
                        it.getTranslated(PrivacyConfigHolder.currentLanguage()).name ?: "",
                        Purpose.Icons.getIconById(it.id),
                        PrivacyConfigHolder.consentedPurposes.contains(it.id),
                        true,
                        96,
                        isDisabled = isDisabled
                    )
                )
            }
        }
        // Runs before the legitimate-interest section is built. In the publisher path it also runs
        // after refreshSwitches, so the visibility it gives the consent switch and label is the
        // one that stands.
        updatePurposesVisibility()
        // 3. Legitimate Interest Purposes
        PrivacyConfigHolder.publisherConfiguration?.legIntPurposes?.forEach { id ->
            val purpose =
                PrivacyConfigHolder.vendorList?.purposesList?.find { it.id == id }

            // Locking for legitimate-interest rows uses the same lockedPurposes list as consent
            // rows. An id locked there is disabled in both lists.
            val isDisabled =
                PrivacyConfigHolder.configuration?.consentDataConfig?.publisher?.lockedPurposes
                    ?.contains(id) ?: false

            // Initial state comes from legIntConsentedPurposes rather than consentedPurposes; type
            // 98 routes later toggles to legIntItems.
            purpose?.let {
                legIntItems.add(
                    SwitchCategory(
                        it.id,
                        it.getTranslated(PrivacyConfigHolder.currentLanguage()).name ?: "",
                        Purpose.Icons.getIconById(id),
                        PrivacyConfigHolder.legIntConsentedPurposes.contains(it.id),
                        true,
                        98,
                        isDisabled = isDisabled
                    )
                )
            }
        }
        updateLegIntVisibility()
        // 4. Features
        PrivacyConfigHolder.publisherConfiguration?.features?.forEach { id ->
            val feature =
                PrivacyConfigHolder.vendorList?.featuresList?.find { it.id == id }
            // Publisher features are always built with both flags false and type 99, whatever the
            // stored consent state.
            feature?.let {
                featureItems.add(
                    SwitchCategory(
                        it.id,
                        it.getTranslated(PrivacyConfigHolder.currentLanguage()).name ?: "",
                        Feature.Icons.getIconById(it.id),
                        false,
                        false,
                        99
                    )
                )
            }
        }
        updateFeaturesVisibility()
    }

    /**
     * Shows or hides the first section's title, the consent label and the consent switch together.
     * When no consent purposes exist, all three are hidden; for example, an empty purposeItems
     * gives View.GONE for each.
     */
    private fun updatePurposesVisibility() {
        val isEmpty = purposeItems.isEmpty()
        val visibility = if (isEmpty) View.GONE else View.VISIBLE

        // Toggle sections
        view?.findViewById<View>(AppViewIds.pmVdFirstExpandableTitle)?.visibility =
            visibility
        view?.findViewById<TextView>(AppViewIds.pmVdVendorConsentTv)?.visibility =
            visibility
        view?.findViewById<SwitchCompat>(AppViewIds.pmVdVendorConsentSwitch)?.visibility =
            visibility

        // Resubmits the same list instance; setCategories is what makes the adapter pick up the
        // cleared and refilled contents.
        purposeAdapter?.setCategories(purposeItems)
    }

    /**
     * Same rule as updatePurposesVisibility, for the legitimate-interest switch, its label and the
     * second section title. setConsentVisibility never touches these, so this is the only place
     * that sets their visibility.
     */
    private fun updateLegIntVisibility() {
        val isEmpty = legIntItems.isEmpty()

        // Setting target visibilities to Gone/Visible based on boolean
        view?.findViewById<SwitchCompat>(AppViewIds.pmVdLegitimateInterestSwitch)?.visibility =
            if (isEmpty) View.GONE else View.VISIBLE
        view?.findViewById<TextView>(AppViewIds.pmVdLegitimeInterestTv)?.visibility =
            if (isEmpty) View.GONE else View.VISIBLE
        view?.findViewById<View>(AppViewIds.pmVdSecondExpandableTitle)?.visibility =
            if (isEmpty) View.GONE else View.VISIBLE

        legIntAdapter?.setCategories(legIntItems)
    }

    /**
     * Shows the publisher's stored state: whether the consent switch is shown comes from
     * hasPublisherConsent, and the checked states come from vendorConsentChecked and
     * legIntConsentChecked.
     */
    private fun refreshSwitches() {
        val hasConsent = PrivacyConfigHolder.hasPublisherConsent()
        val hasLegInt = PrivacyConfigHolder.hasPublisherLegIntConsent()
        val consentChecked = PrivacyConfigHolder.vendorConsentChecked
        val legIntChecked = PrivacyConfigHolder.legIntConsentChecked
        // Visibility is set before the checked states; the two calls touch different properties,
        // so either order gives the same result.
        setConsentVisibility(hasConsent, hasLegInt)
        setSwitchStates(consentChecked, legIntChecked)
    }

    /**
     * Only the third section title is hidden for an empty feature list; the list view itself keeps
     * its visibility.
     */
    private fun updateFeaturesVisibility() {
        val visibility = if (featureItems.isEmpty()) View.GONE else View.VISIBLE
        view?.findViewById<View>(AppViewIds.pmVdThirdExpandableTitle)?.visibility = visibility
        featureAdapter?.setCategories(featureItems)
    }

    /**
     * Called by an adapter when a row's switch is flipped. The type chooses which backing list is
     * indexed, so position must be valid for that list or the lookup throws. Only the item's
     * isTurned flag is flipped and the list resubmitted; nothing is written to PrivacyConfigHolder
     * here. Types outside 96–100 are ignored.
     */
    override fun onToggleClicked(position: Int, type: Int, id: Int) {
        when (type) {
            // Consent purposes and special purposes share purposeItems, so both types index the
            // same list. For example, a special purpose at position 3 of purposeAdapter flips
            // purposeItems[3].
            96, 97 -> {
                purposeItems[position].isTurned = !purposeItems[position].isTurned
                purposeAdapter?.setCategories(purposeItems)
            }

            98 -> {
                legIntItems[position].isTurned = !legIntItems[position].isTurned
                legIntAdapter?.setCategories(legIntItems)
            }

            // Features and special features share featureItems in the same way.
            99, 100 -> {
                featureItems[position].isTurned = !featureItems[position].isTurned
                featureAdapter?.setCategories(featureItems)
            }
        }
    }


    /**
     * Forwards a row tap to the host callback. The argument order is id, type, position, the
     * reverse of this method's own position, type, id.
     */
    override fun onItemClicked(position: Int, type: Int, id: Int) {
        callback.onPurposeSelected(id, type, position)
    }


    /**
     * Adds nothing to the base teardown; the adapters and item lists stay held in their fields
     * until the fragment itself is released.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Does the view setup in four stages. First, colours and switch state when uiConfig exists.
     * Second, localized texts when langLocalization exists. Third, fonts when globalUiConfig
     * exists. Fourth, the adapters and click listeners. Every stage except the last needs a
     * non-null context.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let { ctx ->
            PrivacyConfigHolder.uiConfig?.let { uiConfig ->
                ViewStyler.applyTextColor(
                    requireView().findViewById(
                        AppViewIds.pmTitleTv
                    ), uiConfig.tabTitleFontColor
                )
                // Each lookup uses a nullable view type, so a layout without that id skips the
                // styling step instead of throwing.
                requireView().findViewById<TextView?>(AppViewIds.pmTitleDescTv)
                    ?.let {
                        ViewStyler.applyTextColor(
                            it,
                            uiConfig.paragraphFontColor
                        )
                    }
                // backgroundColor must be a string Color.parseColor accepts, such as #RRGGBB. A
                // non-blank value in any other form makes parseColor throw
                // IllegalArgumentException here.
                if (!uiConfig.backgroundColor.isNullOrBlank()) {
                    // This lookup is not null-safe: the layout must contain pmVdParentLayout as a
                    // ConstraintLayout.
                    requireView().findViewById<ConstraintLayout>(AppViewIds.pmVdParentLayout)
                        .setBackgroundColor(Color.parseColor(uiConfig.backgroundColor))
                }
                requireView().findViewById<TextView?>(AppViewIds.pmVdLegitimeInterestTv)
                    ?.let {
                        ViewStyler.applyTextColor(
                            it,
                            uiConfig.paragraphFontColor
                        )
                    }
                requireView().findViewById<TextView?>(AppViewIds.pmVdNameTv)
                    ?.let {
                        ViewStyler.applyTextColor(
                            it,
                            uiConfig.paragraphFontColor
                        )
                    }
                requireView().findViewById<TextView?>(AppViewIds.pmVdVendorConsentTv)
                    ?.let {
                        ViewStyler.applyTextColor(
                            it,
                            uiConfig.paragraphFontColor
                        )
                    }
                // The name label gets a left-pointing arrow, a white one under a dark theme. The
                // second icon argument is "no_icon".
                requireView().findViewById<TextView?>(AppViewIds.pmVdNameTv)
                    ?.let {
                        ViewStyler.applyCompoundIcons(
                            it,
                            if (ViewStyler.isDarkTheme(ctx)) "arrow_left_white" else "arrow_left",
                            "no_icon"
                        )
                    }
                // compoundDrawables always has four slots (left, top, right, bottom), so the
                // isNotEmpty check always passes. The real guard is get(0) being non-null, meaning
                // the left icon exists. The tint uses paragraphFontColor and is skipped when that
                // colour is blank.
                requireView().findViewById<TextView?>(AppViewIds.pmVdNameTv)?.compoundDrawables?.takeIf { it.isNotEmpty() }
                    ?.let { _ ->
                        requireView().findViewById<TextView?>(AppViewIds.pmVdNameTv)
                            ?.compoundDrawables?.get(0)?.let { drawable ->
                                uiConfig.paragraphFontColor?.let { color ->
                                    if (color.isNotBlank()) {
                                        // Color.parseColor throws on a non-blank string it cannot
                                        // read, as with the background colour.
                                        DrawableCompat.wrap(drawable)
                                            .setTint(Color.parseColor(color))
                                    }
                                }
                            }
                    }
                requireView().findViewById<TextView?>(AppViewIds.pmPurposeExplanationText)?.let {
                    ViewStyler.applyTextColor(it, uiConfig.paragraphFontColor)
                }

                // Each expandable title holds a child with the shared pmExpandTitle id, so the
                // lookup goes through the section container to reach the right one.
                requireView().findViewById<View?>(AppViewIds.pmVdFirstExpandableTitle)
                    ?.findViewById<TextView?>(AppViewIds.pmExpandTitle)?.let {
                        ViewStyler.applyTextColor(it, uiConfig.paragraphFontColor)
                    }

                requireView().findViewById<View?>(AppViewIds.pmVdSecondExpandableTitle)
                    ?.findViewById<TextView?>(AppViewIds.pmExpandTitle)?.let {
                        ViewStyler.applyTextColor(it, uiConfig.paragraphFontColor)
                    }

                requireView().findViewById<View?>(AppViewIds.pmVdThirdExpandableTitle)
                    ?.findViewById<TextView?>(AppViewIds.pmExpandTitle)?.let {
                        ViewStyler.applyTextColor(it, uiConfig.paragraphFontColor)
                    }

                // Computed once and passed to both switches, so they are styled for the same
                // theme.
                val isDark = ViewStyler.isDarkTheme(ctx)

                requireView().findViewById<SwitchCompat?>(AppViewIds.pmVdVendorConsentSwitch)?.let {
                    ViewStyler.styleSwitch(it, isDark, ctx)
                }

                requireView().findViewById<SwitchCompat?>(AppViewIds.pmVdLegitimateInterestSwitch)
                    ?.let {
                        ViewStyler.styleSwitch(it, isDark, ctx)
                    }

                // Setting isChecked in these calls doesn't fire addLegIntConsent or
                // toggleVendorItem: setSwitchStates takes the listeners off while it sets them.
                refreshSwitches()
                // This looks up currentVendorId in vendorsList; with no match, bindVendor is skipped
                // and the switches keep the states refreshSwitches gave them.
                PrivacyConfigHolder.vendorList?.vendorsList?.find { it.id == currentVendorId }
                    ?.let { vendor -> bindVendor(vendor) }

                // setSwitchStates already attached listeners of these kinds during refreshSwitches
                // or bindVendor; these calls attach new instances. Because both come after the
                // checked states were set, the states shown so far did not fire them.
                requireView().findViewById<SwitchCompat?>(
                    AppViewIds.pmVdLegitimateInterestSwitch
                )?.setOnCheckedChangeListener(ToggleListener(this))

                requireView().findViewById<SwitchCompat?>(
                    AppViewIds.pmVdVendorConsentSwitch
                )?.setOnCheckedChangeListener(PurposeSwitchListener(this))

                // Common setup for view privacy policy
                requireView().findViewById<TextView?>(AppViewIds.pmVdViewPrivacyPolicyLink)
                    ?.let {
                        // The policy link and divider both use the accent colour, read again from
                        // PrivacyConfigHolder.uiConfig rather than from the captured uiConfig.
                        ViewStyler.applyTextColor(
                            it,
                            PrivacyConfigHolder.uiConfig?.accentFontColor
                        )
                    }
                requireView().findViewById<View?>(AppViewIds.dividerView)?.let {
                    ViewStyler.applyBackgroundColor(
                        it,
                        PrivacyConfigHolder.uiConfig?.accentFontColor
                    )
                }
            }
            /* Text customization for multi language */
            PrivacyConfigHolder.langLocalization?.let {
                // The explanation text is built by formatting iabExplanation into the
                // star_at_start string resource; a null explanation gives an empty argument.
                requireView().findViewById<TextView?>(AppViewIds.pmPurposeExplanationText)
                    ?.let { tv -> tv.text = tv.context.getString(AppStrings.star_at_start, it.iabExplanation ?: "") }

                // Each section title gets its localized heading, or an empty string when that
                // entry is null.
                requireView().findViewById<View?>(AppViewIds.pmVdFirstExpandableTitle)
                    ?.findViewById<TextView?>(AppViewIds.pmExpandTitle)
                    ?.let { tv -> tv.text = it.vendorDetailsRequiringConsentFor ?: "" }

                requireView().findViewById<View?>(AppViewIds.pmVdSecondExpandableTitle)
                    ?.findViewById<TextView?>(AppViewIds.pmExpandTitle)
                    ?.let { tv ->
                        tv.text = it.vendorDetailsClaimingLegitimateInterestFor ?: ""
                    }

                requireView().findViewById<View?>(AppViewIds.pmVdThirdExpandableTitle)
                    ?.findViewById<TextView?>(AppViewIds.pmExpandTitle)
                    ?.let { tv -> tv.text = it.vendorDetailsSupportingFeature ?: "" }
                // The consent and legitimate-interest labels are also set in this block.
                // updatePurposesVisibility and updateLegIntVisibility only change their
                // visibility, never their text.
                requireView().findViewById<TextView?>(AppViewIds.pmVdVendorConsentTv)
                    ?.let { tv -> tv.text = it.consent ?: "" }
                requireView().findViewById<TextView?>(AppViewIds.pmVdLegitimeInterestTv)
                    ?.let { tv -> tv.text = it.legitimateInterest ?: "" }

                // setLinkText receives viewPrivacyPolicy as is, including null.
                requireView().findViewById<TextView?>(AppViewIds.pmVdViewPrivacyPolicyLink)
                    ?.let { tv ->
                        ViewStyler.setLinkText(tv, it.viewPrivacyPolicy)
                    }
            }
            /* Font customization */

            PrivacyConfigHolder.configuration?.uiConfig?.globalUiConfig?.let { config ->
                requireView().findViewById<TextView>(AppViewIds.pmTitleTv)?.let { ViewStyler.applyFont(it, config.androidCustomFont?.androidBoldFontName) }
                // Titles, the vendor name and section headings use the bold font, descriptive
                // texts use the regular font, and the policy link uses semi-bold. The font name
                // passed is null when androidCustomFont is missing.
                requireView().findViewById<TextView>(AppViewIds.pmTitleDescTv)?.let { ViewStyler.applyFont(it, config.androidCustomFont?.androidRegularFontName) }
                requireView().findViewById<TextView>(AppViewIds.pmVdNameTv)?.let { ViewStyler.applyFont(it, config.androidCustomFont?.androidBoldFontName) }
                requireView().findViewById<TextView>(AppViewIds.pmVdViewPrivacyPolicyLink)?.let { ViewStyler.applyFont(it, config.androidCustomFont?.androidSemiBoldFontName) }
                requireView().findViewById<TextView>(AppViewIds.pmVdVendorConsentTv)?.let { ViewStyler.applyFont(it, config.androidCustomFont?.androidRegularFontName) }
                requireView().findViewById<TextView>(AppViewIds.pmVdLegitimeInterestTv)?.let { ViewStyler.applyFont(it, config.androidCustomFont?.androidRegularFontName) }

                // Expandable Titles (Using nested safe calls)
                requireView().findViewById<View>(AppViewIds.pmVdFirstExpandableTitle)?.findViewById<TextView>(AppViewIds.pmExpandTitle)?.let { ViewStyler.applyFont(it, config.androidCustomFont?.androidBoldFontName) }

                requireView().findViewById<View>(AppViewIds.pmVdSecondExpandableTitle)?.findViewById<TextView>(AppViewIds.pmExpandTitle)?.let { ViewStyler.applyFont(it, config.androidCustomFont?.androidBoldFontName) }

                requireView().findViewById<View>(AppViewIds.pmVdThirdExpandableTitle)?.findViewById<TextView>(AppViewIds.pmExpandTitle)?.let { ViewStyler.applyFont(it, config.androidCustomFont?.androidBoldFontName) }

                requireView().findViewById<TextView>(AppViewIds.pmPurposeExplanationText)?.let { ViewStyler.applyFont(it, config.androidCustomFont?.androidRegularFontName) }
            }
        }

        // Set up adapters
        context?.let { ctx ->
            purposeAdapter = SwitchCategoryAdapter(
                ctx,
                this,
                PrivacyConfigHolder.uiConfig?.paragraphFontColor,
                boldFontName = PrivacyConfigHolder.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidBoldFontName
                    ?: "",
                regularFontName = PrivacyConfigHolder.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName
                    ?: ""
            )
            legIntAdapter = SwitchCategoryAdapter(
                ctx,
                this,
                PrivacyConfigHolder.uiConfig?.paragraphFontColor,
                boldFontName = PrivacyConfigHolder.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidBoldFontName
                    ?: "",
                regularFontName = PrivacyConfigHolder.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName
                    ?: ""
            )
            featureAdapter = SwitchCategoryAdapter(
                ctx,
                this,
                PrivacyConfigHolder.uiConfig?.paragraphFontColor,
                boldFontName = PrivacyConfigHolder.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidBoldFontName
                    ?: "",
                regularFontName = PrivacyConfigHolder.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName
                    ?: ""
            )

            // All three adapters are built with the same colour and font names, with an empty
            // string when a font name is missing. Each RecyclerView gets its adapter before the
            // current items are submitted to it.
            requireView().findViewById<RecyclerView>(AppViewIds.pmVdFirstRv)?.apply {
                adapter = purposeAdapter
                setHasFixedSize(false)
                isNestedScrollingEnabled = false
            }
            // showVendorDetails may have filled the lists before the adapters existed, when the
            // update methods' setCategories calls had no adapter to reach. That is why the current
            // contents are submitted here.
            purposeAdapter?.setCategories(purposeItems)

            requireView().findViewById<RecyclerView>(AppViewIds.pmVdSecondRv)?.apply {
                adapter = legIntAdapter
                setHasFixedSize(false)
                isNestedScrollingEnabled = false
            }
            // Resubmits legIntItems for the same reason as the purpose list: it may already have
            // been filled by showVendorDetails.
            legIntAdapter?.setCategories(legIntItems)

            requireView().findViewById<RecyclerView>(AppViewIds.pmVdThirdRv)?.apply {
                adapter = featureAdapter
                setHasFixedSize(false)
                isNestedScrollingEnabled = false
            }
            // Feature items are resubmitted last; after this, all three lists show what the load
            // methods built.
            featureAdapter?.setCategories(featureItems)
        }

        // This lookup is not null-safe, so the layout must contain pmVdNameTv as a TextView.
        requireView().findViewById<TextView>(AppViewIds.pmVdNameTv).setOnClickListener(BackPressListener(this))

        // Expandable titles show or hide their list
        // A click hides or shows only the list, never the title itself.
        requireView().findViewById<View>(AppViewIds.pmVdFirstExpandableTitle)?.setOnClickListener(FirstListToggleListener(this))

        // Each section title gets its own listener class, so each click is bound to one of the
        // three lists.
        requireView().findViewById<View>(AppViewIds.pmVdSecondExpandableTitle)?.setOnClickListener(SecondListToggleListener(this))

        requireView().findViewById<View>(AppViewIds.pmVdThirdExpandableTitle)?.setOnClickListener(ThirdListToggleListener(this))
    }

    /**
     * Rebuilds purposeItems from the vendor's own purposes and then its special purposes, in that
     * order, so consent purposes come first in the list. An unknown vendorId leaves the list
     * empty, which then hides the first section. Purpose rows take their state from
     * consentedPurposes; special purposes are always built unchecked.
     */
    fun loadVendorPurposes(vendorId: Int) {
        val vendor = PrivacyConfigHolder.vendorList?.vendorsList?.find { it.id == vendorId }

        // Cleared before the lookup result is used, so a missing vendor still empties the list
        // instead of keeping the previous vendor's rows.
        purposeItems.clear()

        vendor?.purposes?.forEach { id ->
            PrivacyConfigHolder.vendorList?.purposesList?.find { it.id == id }?.let {
                purposeItems.add(
                    SwitchCategory(
                        it.id,
                        it.getTranslated(PrivacyConfigHolder.currentLanguage()).name ?: "",
                        Purpose.Icons.getIconById(it.id),
                        PrivacyConfigHolder.consentedPurposes.contains(it.id),
                        true,
                        96
                    )
                )
            }
        }

        // Special purposes come from specialPurposesList and use type 97. onToggleClicked still
        // routes them to purposeItems.
        vendor?.specialPurposes?.forEach { id ->
            PrivacyConfigHolder.vendorList?.specialPurposesList?.find { it.id == id }?.let {
                purposeItems.add(
                    SwitchCategory(
                        it.id,
                        it.getTranslated(PrivacyConfigHolder.currentLanguage()).name ?: "",
                        SpecialPurpose.Icons.getIconById(it.id),
                        false,
                        false,
                        97
                    )
                )
            }
        }
        // Refreshes visibility and the adapter after both loops, so the first section shows if
        // either purposes or special purposes are present.
        updatePurposesVisibility()
    }

    /**
     * Like loadVendorPurposes, but for the vendor's legitimate-interest purposes. It resolves them
     * against the same purposesList and takes state from legIntConsentedPurposes.
     */
    fun loadVendorLegIntPurposes(vendorId: Int) {
        val vendor = PrivacyConfigHolder.vendorList?.vendorsList?.find { it.id == vendorId }

        legIntItems.clear()

        // A vendor with a null or empty legIntPurposes leaves legIntItems empty, which hides the
        // legitimate-interest switch and section.
        vendor?.legIntPurposes?.forEach { id ->
            PrivacyConfigHolder.vendorList?.purposesList?.find { it.id == id }?.let {
                legIntItems.add(
                    SwitchCategory(
                        it.id,
                        it.getTranslated(PrivacyConfigHolder.currentLanguage()).name ?: "",
                        Purpose.Icons.getIconById(it.id),
                        PrivacyConfigHolder.legIntConsentedPurposes.contains(it.id),
                        true,
                        98
                    )
                )
            }
        }
        updateLegIntVisibility()
    }

    /**
     * Builds featureItems from features first and then special features. Plain features are always
     * unchecked with type 99. Special features take their state from consentedFeatures and use
     * type 100.
     */
    fun loadVendorFeatures(vendorId: Int) {
        val vendor = PrivacyConfigHolder.vendorList?.vendorsList?.find { it.id == vendorId }

        featureItems.clear()

        vendor?.features?.forEach { id ->
            PrivacyConfigHolder.vendorList?.featuresList?.find { it.id == id }?.let {
                featureItems.add(
                    SwitchCategory(
                        it.id,
                        it.getTranslated(PrivacyConfigHolder.currentLanguage()).name ?: "",
                        Feature.Icons.getIconById(it.id),
                        false,
                        false,
                        99
                    )
                )
            }
        }

        // For example, a vendor with features [1, 2] and special features [1] yields three rows:
        // two of type 99, then one of type 100. They are unchecked unless the special feature id
        // is in consentedFeatures.
        vendor?.specialFeatures?.forEach { id ->
            PrivacyConfigHolder.vendorList?.specialFeaturesList?.find { it.id == id }?.let {
                featureItems.add(
                    SwitchCategory(
                        it.id,
                        it.getTranslated(PrivacyConfigHolder.currentLanguage()).name ?: "",
                        SpecialFeature.Icons.getIconById(it.id),
                        PrivacyConfigHolder.consentedFeatures.contains(it.id),
                        true,
                        100
                    )
                )
            }
        }

        // One refresh after both loops, so the third section stays visible as long as either group
        // has entries.
        updateFeaturesVisibility()
    }

    /**
     * First asks the host activity to switch tabs. It then walks from the current
     * ManagePreferencesFragment through pager page 1 and nav stack 0 to the VendorListFragment at
     * its root. Any step that does not match returns silently.
     */
    fun toggleVendorItem(vendorId: Int) {
        (activity as? ParentHomeScreen)?.let {
            // Runs before the walk, so the tab switch happens even when the later lookup returns
            // early.
            it.switchTabFromVendors(vendorId)
        }
        (activity as? ParentHomeScreen)?.let { screen ->
            val parent = screen.fragNavController?.let { nav ->
                nav.currentFrag as? ManagePreferencesFragment
            } ?: return
            val secondTab =
                (parent.pagerAdapter?.getFragment(1) as? PrivacyTabsFragment) ?: return
            val vendorListFrag =
                (secondTab.navController?.getStack(0)?.get(0) as? VendorListFragment)
                    ?: return

            // The vendor list row is brought back in line with stored state rather than flipped.
            // The publisher row (-5) uses vendorConsentChecked; any other row uses
            // consentedVendors. For example, vendor 12 present in consentedVendors becomes
            // isTurned = true.
            val vendorItem = vendorListFrag.vendorItems.find { it.id == vendorId }
            if (vendorItem?.id == -5) {
                vendorItem.isTurned = PrivacyConfigHolder.vendorConsentChecked
            } else vendorItem?.isTurned =
                PrivacyConfigHolder.consentedVendors.contains(vendorId)

            // Only the changed row is redrawn; its index is looked up in the same vendorItems list
            // that was just updated.
            vendorListFrag.adapter?.notifyItemChanged(
                vendorListFrag.vendorItems.indexOf(vendorItem)
            )
            // Called after the row update, so refreshConsentAllText reads the new state.
            vendorListFrag.refreshConsentAllText()
        }

    }

    /**
     * Adds legitimate-interest purpose ids to legIntConsentedPurposes; it never removes any. The
     * publisher (-5) contributes publisherConfiguration's legIntPurposes, and any other id
     * contributes that vendor's legIntPurposes. Ids not found in purposesList are skipped, and an
     * unknown vendor adds nothing.
     */
    fun addLegIntConsent(vendorId: Int) {
        // PUBLISHER
        if (vendorId == -5) {
            PrivacyConfigHolder.publisherConfiguration?.legIntPurposes?.forEach { id ->
                PrivacyConfigHolder.vendorList?.purposesList?.find { it.id == id }
                    ?.let {
                        PrivacyConfigHolder.legIntConsentedPurposes.add(it.id)
                    }
            }
        } else {
            PrivacyConfigHolder.vendorList?.vendorsList?.find { it.id == vendorId }
                ?.legIntPurposes?.forEach { id ->
                    PrivacyConfigHolder.vendorList?.purposesList?.find { it.id == id }
                        ?.let {
                            PrivacyConfigHolder.legIntConsentedPurposes.add(it.id)
                        }
                }
        }
    }

    /**
     * Sets both switches and the consent visibility for a vendor. Membership is read by
     * currentVendorId, not vendor.id, so the two must agree; both callers find the vendor by that
     * id.
     */
    private fun bindVendor(vendor: Vendor) {
        // Only hasConsent decides anything shown, through setConsentVisibility; the
        // legitimate-interest switch's visibility was set earlier by updateLegIntVisibility.
        val hasConsent = PrivacyConfigHolder.hasVendorConsent(vendor)
        val hasLegInt = PrivacyConfigHolder.hasLegIntConsent(vendor)

        val consented = PrivacyConfigHolder.consentedVendors.contains(currentVendorId)
        val legInt = PrivacyConfigHolder.legIntVendors.contains(currentVendorId)

        // Checked states come from the vendor-level sets consentedVendors and legIntVendors, not
        // from the purpose-level sets used for the list rows.
        setSwitchStates(consented, legInt)
        // Runs after the load methods in showVendorDetails, so hasVendorConsent has the final say
        // on the consent switch and label, even when purposeItems is non-empty.
        setConsentVisibility(hasConsent, hasLegInt)
    }

    // The listeners are taken off while the stored states are shown, so showing them changes no
    // consent.
    private fun setSwitchStates(consentChecked: Boolean, legIntChecked: Boolean) {
        view?.findViewById<SwitchCompat?>(
            AppViewIds.pmVdVendorConsentSwitch
        )?.run {
            // Clearing the listener first means assigning isChecked below fires no listener.
            setOnCheckedChangeListener(null)
            isChecked = consentChecked
            // A new listener instance is attached after each state change, so a user tap
            // afterwards is the only thing that fires it.
            setOnCheckedChangeListener(PurposeSwitchListener(this@VendorDetailsFragment))
        }

        view?.findViewById<SwitchCompat?>(
            AppViewIds.pmVdLegitimateInterestSwitch
        )?.run {
            setOnCheckedChangeListener(null)
            isChecked = legIntChecked
            setOnCheckedChangeListener(ToggleListener(this@VendorDetailsFragment))
        }
    }

    /**
     * Non-custom vendor names are formatted through the asterisk string resource; custom names and
     * the publisher name are shown as given.
     */
    private fun setVendorNameAndPolicy(
        name: String?,
        isCustom: Boolean,
        policyUrl: String?
    ) {
        // Set vendor name
        view?.findViewById<TextView?>(AppViewIds.pmVdNameTv)?.let { tv ->
            tv.text =
                if (!isCustom) tv.context.getString(
                    AppStrings.asterisk,
                    name
                ) else name
        }

        // Handle Privacy Policy link
        view?.findViewById<TextView?>(AppViewIds.pmVdViewPrivacyPolicyLink)?.let { tv ->
            tv.setOnClickListener {
                // The click listener captures policyUrl, so each call replaces the link's target.
                // A null policyUrl is still passed as the privacy_url extra.
                startActivity(
                    Intent(
                        activity,
                        WebViewScreen::class.java
                    ).apply {
                        putExtra(
                            "privacy_url",
                            policyUrl
                        )
                    }
                )
            }
        }
    }


    /**
     * Shows or hides only the consent switch and its label.
     */
    private fun setConsentVisibility(hasConsent: Boolean, hasLegInt: Boolean) {
        view?.findViewById<SwitchCompat?>(
            AppViewIds.pmVdVendorConsentSwitch
        )?.visibility =
            if (hasConsent) View.VISIBLE else View.GONE

        view?.findViewById<TextView?>(AppViewIds.pmVdVendorConsentTv)?.visibility =
            if (hasConsent) View.VISIBLE else View.GONE
    }

    /**
     * Entry point for showing a vendor. It may be called before the fragment is attached: the
     * lists fill even with no view, and onViewCreated later resubmits them to the adapters.
     */
    fun showVendorDetails(vendorId: Int, customVendorId: Int?) {
        // With no context, the call is posted again on a Handler for the calling thread's Looper.
        // It retries every 100 ms until a context exists, with no upper limit.
        context ?: run {
            // If context is null, wait for the view to be ready
            Handler().postDelayed({ showVendorDetails(vendorId, customVendorId) }, 100)
            return
        }
        // Stored before any branch, so bindVendor and a later onViewCreated see the new id.
        currentVendorId = vendorId
        initialCustomId = customVendorId ?: -1


        // The publisher path. Texts come from the publisher* localization entries, the name and
        // link come from consentDataConfig.publisher, and the lists come from
        // publisherConfiguration.
        if (currentVendorId == -5) {
            PrivacyConfigHolder.langLocalization?.let {
                view?.findViewById<TextView?>(AppViewIds.pmTitleTv)?.text =
                    it.publisherDetailsTitle ?: ""

                // The description is parsed as HTML. When publisherDetailsDescription is null, the
                // fallback is the html_break_point string followed by legitimateInterestNote.
                view?.findViewById<TextView?>(AppViewIds.pmTitleDescTv)?.let { tv ->
                    tv.text =
                        HtmlUtils.fromHtml(
                            it.publisherDetailsDescription
                                ?: ("" + tv.context.getString(AppStrings.html_break_point) + it.legitimateInterestNote)
                        )
                }
                // LinkMovementMethod lets links in the parsed HTML respond to taps.
                view?.findViewById<TextView?>(AppViewIds.pmTitleDescTv)?.movementMethod =
                    LinkMovementMethod.getInstance()
            }
            PrivacyConfigHolder.configuration?.consentDataConfig?.publisher?.let { publisher ->
                setVendorNameAndPolicy(
                    publisher.name ?: "",
                    isCustom = true,
                    policyUrl = publisher.policyUrl
                )
            }
            // refreshSwitches runs before populatePurposeLists, whose updatePurposesVisibility
            // then decides the consent switch's final visibility.
            refreshSwitches()
            populatePurposeLists()
        } else {
            // The vendor path. When no vendor has this id, the title and description still change,
            // but the name, link, lists and switches keep whatever they showed before.
            val vendor = PrivacyConfigHolder.vendorList?.vendorsList?.find { it.id == vendorId }

            PrivacyConfigHolder.langLocalization?.let {
                view?.findViewById<TextView?>(
                    AppViewIds.pmTitleTv
                )?.text = it.vendorsDetailsTitle ?: ""

                // Same HTML fallback as the publisher path, using vendorsDetailsDescription.
                view?.findViewById<TextView?>(
                    AppViewIds.pmTitleDescTv
                )?.let { tv ->
                    tv.text =
                        HtmlUtils.fromHtml(
                            it.vendorsDetailsDescription
                                ?: (tv.context.getString(AppStrings.html_break_point) + it.legitimateInterestNote)
                        )
                }
                view?.findViewById<TextView?>(AppViewIds.pmTitleDescTv)?.movementMethod =
                    LinkMovementMethod.getInstance()
            }

            vendor?.let {
                // The name and link are set first, then the three lists are loaded. Each load
                // method looks the vendor up again by vendorId.
                setVendorNameAndPolicy(it.name, it.isCustom, it.policyUrl)

                loadVendorPurposes(vendorId)
                loadVendorLegIntPurposes(vendorId)
                loadVendorFeatures(vendorId)

                selectedTab = 101
                // Runs after the three load methods, so its consent visibility overrides the one
                // updatePurposesVisibility just set.
                bindVendor(it)
            }
        }
    }

}

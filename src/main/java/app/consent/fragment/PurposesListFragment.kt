/*
 * Shows two switch lists on a privacy screen and keeps their switches in step with the consent id
 * sets held in PrivacyConfigHolder. One list holds purposes and special purposes; the other holds
 * features and special features. onViewCreated styles and labels the view, attaches a
 * SwitchCategoryAdapter to each RecyclerView, then builds SwitchCategory rows from the vendor list
 * into purposeCategories and featureCategories. A toggle from an adapter comes back through
 * onToggleClicked, which flips the row, writes the holder's id set for its type and may tell the
 * hosting activity; updateSwitchState turns a row on from outside. Both end in
 * refreshConsentAllState, which recomputes allConsented and relabels the consent-all text.
 */
package app.consent.fragment

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.common.model.ext.containsId
import app.consent.R.layout as AppLayoutIds
import app.consent.R.string as AppStrings
import app.consent.R.id as AppViewIds
import app.privacy.manager.PrivacyConfigHolder
import app.privacy.manager.adapters.SwitchCategoryAdapter
import app.privacy.manager.adapters.SwitchCategoryAdapter.SwitchCategoryListener
import app.privacy.manager.util.fromHtml
import app.common.ui.view.style.text.ViewStyler
import com.selmemex.mobilesdk.model.Feature
import com.selmemex.mobilesdk.model.Purpose
import com.selmemex.mobilesdk.model.SpecialFeature
import com.selmemex.mobilesdk.model.SpecialPurpose
import com.selmemex.mobilesdk.model.SwitchCategory
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen
import java.util.LinkedHashSet

/**
 * Receives row toggles and row taps from both adapters as their SwitchCategoryListener; the
 * category type code passed with each event decides which list and which consent set are touched.
 */
internal class PurposesListFragment : BaseFragment(), SwitchCategoryListener {

    /**
     * Both adapters are created in onViewCreated when a context is present and stay null until
     * then, so the ?. notifications elsewhere do nothing before that point.
     */
    var purposesAdapter: SwitchCategoryAdapter? = null
    var featuresAdapter: SwitchCategoryAdapter? = null
    /**
     * Written only by refreshConsentAllState; it picks which localized label the consent-all text
     * shows.
     */
    var allConsented = false

    /**
     * Holds purposes (type 96) followed by special purposes (97), in the order onViewCreated adds
     * them. onToggleClicked indexes this list by adapter position, so the order must match what
     * purposesAdapter shows.
     */
    var purposeCategories: MutableList<SwitchCategory> = mutableListOf()
    /**
     * Holds features (type 99) followed by special features (100), indexed by featuresAdapter
     * positions in the same way.
     */
    var featureCategories: MutableList<SwitchCategory> = mutableListOf()

    override fun getLayoutId(): Int {
        return AppLayoutIds.lr_privacy_manager_fragment_purposes_list
    }


    /**
     * Sets allConsented from PrivacyConfigHolder alone, not from the row lists. Every id in
     * consentAllPurposeIds must be in purposeConsentIds, and every special feature id of the
     * vendor list must be in specialConsentIds. Example: consentAllPurposeIds {1,2,3},
     * purposeConsentIds {1,2,3,7}, special features 1 and 2, and specialConsentIds {1} give 3 == 3
     * but 1 != 2, so allConsented is false.
     */
    fun refreshConsentAllState() {
        PrivacyConfigHolder.consentAllPurposeIds
            .filter { PrivacyConfigHolder.purposeConsentIds.contains(it) }
            .let { allPurposesConsented ->
                val allSpecialFeatures = PrivacyConfigHolder.vendorList?.specialFeaturesList?.map { it.id }?.toSet()?.filter { PrivacyConfigHolder.specialConsentIds.contains(it) }

                // When vendorList or its special feature list is null, both sides of the second
                // test are null and compare equal, so the purpose test alone decides.
                allConsented = allPurposesConsented.size == PrivacyConfigHolder.consentAllPurposeIds.size &&
                        allSpecialFeatures?.size == PrivacyConfigHolder.vendorList?.specialFeaturesList?.size

            }

        // If the consent-all view is absent, the flag is still updated but no label changes; a
        // true flag shows the revoke text and a false one the give text.
        view?.findViewById<TextView>(AppViewIds.pmPlConsentAllTv).let {
            if (it != null) {
                ViewStyler.applyText(
                    it,
                    if (
                        allConsented
                    ) PrivacyConfigHolder.langLocalization?.revokeConsentToAll else PrivacyConfigHolder.langLocalization?.giveConsentToAll
                )
            }
        }
    }


    /**
     * Turns on the row with the given id and type code and redraws it. It never turns a row off
     * and does not write PrivacyConfigHolder's id sets. A null id matches no row, and types other
     * than 96 and 100 change no row.
     */
    fun updateSwitchState(id: Int?, type: Int?) {
        when (type) {

            // purposes
            96 -> {
                // purposeCategories also holds special purposes (97), so the type must match too.
                val category = purposeCategories.firstOrNull { category -> id?.let { category.id == id } == true && category.type == 96 }
                category?.isTurned = true
                // The index is taken from the row's current place in the combined purpose list, so
                // the adapter redraws that position.
                val index = purposeCategories.indexOf(category)
                purposesAdapter?.notifyItemChanged(index)
            }


            // special features
            100 -> {
                // Only special features match here; a plain feature (99) with the same id is
                // skipped by the type test.
                val category = featureCategories.firstOrNull { category -> id?.let { category.id == id } == true && category.type == 100 }
                category?.isTurned = true
                val index = featureCategories.indexOf(category)
                featuresAdapter?.notifyItemChanged(index)
            }


        }

        // Runs for every type, including ones that changed no row.
        refreshConsentAllState()
    }

    /**
     * Forwards the change to the hosting activity only when it is a ParentHomeScreen; under any
     * other host, or when detached, nothing is sent.
     */
    fun notifyParentScreen(id: Int, type: Int?) {
        (activity as? ParentHomeScreen)?.onConsentChanged(id, type)

    }

    // consent id set that a switch of the given category type writes to
    private fun consentIds(type: Int): MutableSet<Int> {
        // Types 101 and 102 share vendorConsentIds. Any other code, including 97 and 99, gets a
        // new empty set on each call, so nothing written to it is kept and contains on it is
        // false.
        return when (type) {
            96 -> PrivacyConfigHolder.purposeConsentIds
            100 -> PrivacyConfigHolder.specialConsentIds
            101 -> PrivacyConfigHolder.vendorConsentIds
            102 -> PrivacyConfigHolder.vendorConsentIds
            103 -> PrivacyConfigHolder.additionalConsentIds
            else -> LinkedHashSet()
        }
    }

    /**
     * Flips the row at position in the list chosen by type and redraws it. It then mirrors the new
     * state into PrivacyConfigHolder through consentIds and refreshes the consent-all label. The
     * row's own id and type are what get written.
     */
    override fun onToggleClicked(position: Int, type: Int, id: Int) {
        val category = when (type) {
            // purposes and special purposes
            96, 97 -> {
                // position must be a valid index into purposeCategories; an out-of-range value
                // throws.
                purposeCategories[position].also {
                    it.isTurned = !it.isTurned
                    purposesAdapter?.notifyItemChanged(position)
                }
            }

            // features and special features
            99, 100 -> {
                featureCategories[position].also {
                    it.isTurned = !it.isTurned
                    featuresAdapter?.notifyItemChanged(position)
                }
            }

            else -> {
                // Unknown types return before any write or label refresh.
                return
            }
        }

        // Example: turning on purpose 3 adds 3 to purposeConsentIds and notifies the activity;
        // another turn-on while 3 is present adds nothing and sends nothing.
        if (category.isTurned) {
            // Because consentIds returns a fresh empty set for 97 and 99, turning on a special
            // purpose or a plain feature passes this test every time. The activity is then
            // notified on each turn-on while no id is stored in the holder.
            if (consentIds(category.type).contains(category.id).not()) {
                consentIds(category.type).add(category.id)
                notifyParentScreen(category.id, category.type)
            }
        } else {
            // Turning off never notifies the activity; it only removes the id if present.
            if (consentIds(category.type).contains(category.id)) {
                consentIds(category.type).remove(category.id)
            }
        }
        refreshConsentAllState()
    }

    /**
     * A tap on a row rather than its switch is passed on to callback with the same id, type and
     * position.
     */
    override fun onItemClicked(position: Int, type: Int, id: Int) {
        callback.onPurposeSelected(id, type, position)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Steps run in this order: the lists are emptied, and the view is styled and labelled. Next
     * the adapters are created and attached, and the consent-all label and click handler are set.
     * Only then are rows built from the vendor list and handed to the adapters.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lists outlive the view, so they are cleared to stop a recreated view from listing
        // every row twice.
        purposeCategories.clear()
        featureCategories.clear()
        // Colors, texts and fonts are applied only while the fragment has a context; each block is
        // skipped when its part of PrivacyConfigHolder is null.
        if (context != null) {
            // Colors come from uiStyle: the tab title and both list labels use the tab title
            // color, the description and explanation text use the paragraph color, and the
            // consent-all text uses the accent color.
            PrivacyConfigHolder.uiStyle?.let { uiStyle ->
                requireView().findViewById<TextView>(AppViewIds.pmTitleTv).let {
                    ViewStyler.applyTextColor(it, uiStyle.tabTitleFontColor)
                }

                requireView().findViewById<ConstraintLayout?>(AppViewIds.pmPlParentLayout).let {
                    if (it != null) {
                        ViewStyler.applyBackgroundColor(it, uiStyle.backgroundColor)
                    }
                }



                requireView().findViewById<TextView?>(AppViewIds.pmTitleDescTv).let {
                    if (it != null) {
                        ViewStyler.applyTextColor(it, uiStyle.paragraphFontColor)
                    }
                }

                requireView().findViewById<TextView?>(AppViewIds.pmPurposeExplanationText).let {
                    if (it != null) {
                        ViewStyler.applyTextColor(it, uiStyle.paragraphFontColor)
                    }
                }

                requireView().findViewById<TextView?>(AppViewIds.pmPlConsentAllTv).let {
                    if (it != null) {
                        ViewStyler.applyTextColor(it, uiStyle.accentFontColor)
                    }
                }

                requireView().findViewById<TextView>(AppViewIds.pmPlFirstLabel).let {
                    ViewStyler.applyTextColor(it, uiStyle.tabTitleFontColor)
                }

                requireView().findViewById<TextView>(AppViewIds.pmPlSecondLabel).let {
                    ViewStyler.applyTextColor(it, uiStyle.tabTitleFontColor)
                }


            }
            // Localized strings replace the layout's text; with no langLocalization the layout's
            // own text stays.
            PrivacyConfigHolder.langLocalization?.let { lang ->
                requireView().findViewById<TextView?>(AppViewIds.pmPlFirstLabel)?.let {
                    it.text = lang.purposes
                }

                requireView().findViewById<TextView?>(AppViewIds.pmPlSecondLabel)?.let {
                    it.text = lang.features
                }

                lang.purposesTitle.let {
                    requireView().findViewById<TextView?>(AppViewIds.pmTitleTv)?.let { view ->
                        view.text = it
                    }
                }

                requireView().findViewById<TextView?>(AppViewIds.pmTitleDescTv)?.let {
                    // The tab description is parsed as HTML and given LinkMovementMethod so links
                    // in it respond to taps.
                    it.text = lang.purposesTabDescription.fromHtml()
                }
                requireView().findViewById<TextView?>(AppViewIds.pmTitleDescTv)?.movementMethod =
                    LinkMovementMethod.getInstance()

                requireView().findViewById<TextView?>(AppViewIds.pmPurposeExplanationText)?.let {
                    // The IAB explanation is inserted into the star_at_start format string rather
                    // than shown as is.
                    it.text = getString(AppStrings.star_at_start, lang.iabExplanation)
                }

            }
            // Fonts by role: bold for the title and both list labels, regular for the description
            // and explanation text, semi-bold for the consent-all text. A missing font name is
            // passed through as null here.
            PrivacyConfigHolder.configuration?.let { globalConfig ->
                globalConfig.uiConfig?.let { uiTypes ->
                    uiTypes.globalUiConfig?.let { style ->
                        requireView().findViewById<TextView?>(AppViewIds.pmTitleTv)?.let { view ->
                            ViewStyler.applyFont(
                                view,
                                style.androidCustomFont?.androidBoldFontName
                            )
                        }

                        requireView().findViewById<TextView?>(AppViewIds.pmTitleDescTv)?.let { view ->
                            ViewStyler.applyFont(
                                view,
                                style.androidCustomFont?.androidRegularFontName
                            )
                        }

                        requireView().findViewById<TextView?>(AppViewIds.pmPlFirstLabel)?.let { label ->
                            ViewStyler.applyFont(
                                label,
                                style.androidCustomFont?.androidBoldFontName
                            )
                        }

                        requireView().findViewById<TextView?>(AppViewIds.pmPlConsentAllTv)?.let { label ->
                            ViewStyler.applyFont(
                                label,
                                style.androidCustomFont?.androidSemiBoldFontName
                            )
                        }


                        requireView().findViewById<TextView?>(AppViewIds.pmPlSecondLabel)?.let { label ->
                            ViewStyler.applyFont(
                                label,
                                style.androidCustomFont?.androidBoldFontName
                            )
                        }

                        requireView().findViewById<TextView?>(AppViewIds.pmPurposeExplanationText)?.let { label ->
                            ViewStyler.applyFont(
                                label,
                                style.androidCustomFont?.androidRegularFontName
                            )
                        }
                    }
                }
            }


        }
        context?.let { context ->

            val fontColor = PrivacyConfigHolder.uiStyle?.paragraphFontColor
            // Both adapters get the same color and font settings; missing font names become empty
            // strings instead of null.
            purposesAdapter = SwitchCategoryAdapter(
                context,
                this,
                fontColor,
                true,
                PrivacyConfigHolder.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidBoldFontName
                    ?: "",
                PrivacyConfigHolder.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName
                    ?: "",
            ).also { adapter ->
                requireView().findViewById<RecyclerView?>(AppViewIds.pmPlFirstRv)?.adapter =
                    adapter
            }

            // setHasFixedSize(false) lets each RecyclerView's size follow its content, which grows
            // when rows are added below; nested scrolling is turned off for each list.
            requireView().findViewById<RecyclerView?>(AppViewIds.pmPlFirstRv)
                ?.setHasFixedSize(false)
            requireView().findViewById<RecyclerView?>(AppViewIds.pmPlFirstRv)
                ?.setNestedScrollingEnabled(false)
            // purposeCategories was just cleared, so the adapter starts with no rows until the
            // list is filled further down.
            purposesAdapter?.setCategories(purposeCategories)

            featuresAdapter = SwitchCategoryAdapter(
                context,
                this,
                fontColor,
                true,
                PrivacyConfigHolder.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidBoldFontName
                    ?: "",
                PrivacyConfigHolder.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName
                    ?: "",
            ).also { adapter ->
                requireView().findViewById<RecyclerView?>(AppViewIds.pmPlSecondRv)?.adapter =
                    adapter
            }

            requireView().findViewById<RecyclerView?>(AppViewIds.pmPlSecondRv)
                ?.setHasFixedSize(false)
            requireView().findViewById<RecyclerView?>(AppViewIds.pmPlSecondRv)
                ?.setNestedScrollingEnabled(false)
            featuresAdapter?.setCategories(featureCategories)

            // Can run before the rows exist because it reads only PrivacyConfigHolder sets.
            refreshConsentAllState()
            // Taps on the consent-all text go to a CategoryToggleClickListener built around this
            // fragment.
            requireView().findViewById<TextView?>(AppViewIds.pmPlConsentAllTv)?.setOnClickListener(
                CategoryToggleClickListener(
                    this,
                )
            )

        }

        // With no vendorList both lists stay empty. Without a context the rows are still built
        // into the lists, but the adapters are not recreated.
        PrivacyConfigHolder.vendorList?.let {vendorList ->
            vendorList.purposesList?.filter {purpose ->
                when {


                    // A purpose is listed when containsId matches it against consentAllPurposeIds,
                    // legitimateOnlyPurposeIds, the publisher's purposes or its
                    // legitimate-interest purposes. A null publisherConfiguration counts as no
                    // match for the last two.
                    containsId(purpose, PrivacyConfigHolder.consentAllPurposeIds) ||
                            containsId(purpose, PrivacyConfigHolder.legitimateOnlyPurposeIds) ||
                            PrivacyConfigHolder.publisherConfiguration?.purposes?.let {
                                containsId(purpose, it)
                            } == true
                            ||
                            PrivacyConfigHolder.publisherConfiguration?.legIntPurposes?.let {
                                containsId(purpose, it)
                            } == true
                    -> {
                        true
                    }

                    else -> {
                        false
                    }
                }
            }?.forEach { purpose ->
                    purposeCategories.add(
                        SwitchCategory(
                            purpose.id,
                            purpose.getTranslated(PrivacyConfigHolder.language()).name,
                            Purpose.Icons.getIconById(purpose.id),
                            PrivacyConfigHolder.purposeConsentIds.contains(
                                purpose.id
                            ),
                            when {
                                // The fourth argument is the purpose's current membership in
                                // purposeConsentIds. The fifth is true for any purpose in
                                // consentAllPurposeIds, whatever isLocked returns, since both
                                // first branches give true; otherwise it is true only for an
                                // unlocked purpose in the publisher's purposes. Example: purpose
                                // 5, not in consentAllPurposeIds, unlocked and in the publisher's
                                // purposes, gives true; the same purpose locked gives false.
                                PrivacyConfigHolder.isLocked(purpose.id) && containsId(
                                    purpose, PrivacyConfigHolder.consentAllPurposeIds
                                ) -> {
                                    true
                                }

                                PrivacyConfigHolder.isLocked(purpose.id).not() && containsId(
                                    purpose, PrivacyConfigHolder.consentAllPurposeIds
                                ) -> {
                                    true
                                }




                                else -> {
                                    PrivacyConfigHolder.isLocked(purpose.id).not() && PrivacyConfigHolder.publisherConfiguration?.purposes?.contains(
                                        purpose.id
                                    ) == true
                                }
                            },
                            96,
                            isDisabled = PrivacyConfigHolder.publisherConfiguration?.lockedPurposes?.let {
                                // The row is disabled when the publisher's lockedPurposes matches
                                // it.
                                containsId(purpose, it)
                            } == true
                        )
                    )
            }



            // Special purposes are all listed, unfiltered, as type 97. Their state is taken from
            // specialConsentIds, the fifth argument is false, and lockedPurposes decides
            // isDisabled.
            vendorList.specialPurposesList?.forEach { purpose ->
                purposeCategories.add(
                    SwitchCategory(
                        purpose.id,
                        purpose.getTranslated(PrivacyConfigHolder.language()).name,
                        SpecialPurpose.Icons.getIconById(purpose.id),
                        PrivacyConfigHolder.specialConsentIds.contains(
                            purpose.id
                        ),
                        false,
                        97,
                        isDisabled = PrivacyConfigHolder.publisherConfiguration?.lockedPurposes?.contains(purpose.id) == true
                    )
                )


            }

            // Handed to the adapter again now that both purpose groups are in the list.
            purposesAdapter?.setCategories(purposeCategories)

            // Plain features are type 99 and start with both flags false, whatever the consent
            // sets hold.
            vendorList.featuresList?.forEach { feature ->
                featureCategories.add(
                    SwitchCategory(
                        feature.id,
                        feature.getTranslated(PrivacyConfigHolder.language()).name,
                        Feature.Icons.getIconById(feature.id),
                        false,
                        false,
                        99
                    )
                )
            }

            // Special features are type 100, take their state from specialConsentIds and pass true
            // as the fifth argument. updateSwitchState and refreshConsentAllState look them up by
            // this type and this set.
            vendorList.specialFeaturesList?.forEach { specialFeature ->
                featureCategories.add(
                    SwitchCategory(
                        specialFeature.id,
                        specialFeature.getTranslated(PrivacyConfigHolder.language()).name,
                        SpecialFeature.Icons.getIconById(specialFeature.id),
                        PrivacyConfigHolder.specialConsentIds.contains(
                            specialFeature.id
                        ),
                        true,
                        100,
                    )
                )
            }

            // Features are handed over once, after both groups are added.
            featuresAdapter?.setCategories(featureCategories)




        }
    }




}

/*
 * Builds the privacy manager's home screen from the shared state in PrivacyConfigHolder.
 * onViewCreated styles the title and description, composes the description as HTML, and then
 * assembles one flat list of Category rows for a RecyclerView. Disclosure rows (stacks, purposes
 * and special features) come first, in either a default or a configured order, and notice topics
 * are appended after them. addStackCategories turns one stack into a header row with its surviving
 * purposes and features nested under it. Switch changes reported by the adapter go back through
 * onToggle to the host callback.
 */
package app.consent.fragment

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.common.ui.view.ext.style.setBackgroundColorForId
import app.common.ui.view.ext.style.setStandardFont
import app.common.ui.view.ext.style.setTextColorForId
import app.consent.R.drawable as AppDrawables
import app.consent.R.layout as AppLayoutIds
import app.consent.R.string as AppStrings
import app.consent.R.id as AppViewIds
import app.privacy.manager.PrivacyConfigHolder
import app.privacy.manager.adapters.CategoryAdapter
import app.privacy.manager.util.HtmlUtils
import com.selmemex.mobilesdk.model.Category
import com.selmemex.mobilesdk.model.Description
import com.selmemex.mobilesdk.model.Stack
import com.selmemex.mobilesdk.repository.TopicRepository
import com.selmemex.mobilesdk.util.PrivacyConstants

class PrivacyManagerHomeFragment : BaseFragment(), CategoryAdapter.CategorySwitchListener {
    /**
     * Stays null until onViewCreated reaches the end; it also stays null if the fragment has no
     * context at that point.
     */
    var adapter: CategoryAdapter? = null

    override fun getLayoutId(): Int =
        AppLayoutIds.lr_privacy_manager_fragment_home


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ConstraintLayout>(AppViewIds.privacyManagerParentLayout)
            ?.setBackgroundColorForId(PrivacyConfigHolder.uiConfig?.backgroundColor)
        requireView().findViewById<TextView>(AppViewIds.pmTitleTv)
            ?.setTextColorForId(PrivacyConfigHolder.uiConfig?.tabTitleFontColor)
        requireView().findViewById<TextView>(AppViewIds.pmTitleDescTv)
            ?.setTextColorForId(PrivacyConfigHolder.uiConfig?.paragraphFontColor)
        requireView().findViewById<TextView>(AppViewIds.pmTitleTv)
            ?.text = PrivacyConfigHolder.langLocalization?.introTitle
            ?: ""

        // The description starts with the intro text. One elaboration sentence is then added
        // according to resurfacingElaboration, for example "toggle" appends a space and the menu
        // text. Any other value, or a null one, appends nothing.
        val htmlText = StringBuilder(
            PrivacyConfigHolder.langLocalization?.introDescription
                ?: ""
        )
        htmlText.append(
            when (PrivacyConfigHolder.configuration?.noticeConfig?.resurfacingElaboration) {
                "noToggle" -> " " + PrivacyConfigHolder.langLocalization?.resurfacingElaborationNoToggle
                "toggle" -> " " + PrivacyConfigHolder.langLocalization?.resurfacingElaborationMenu
                "custom" -> " " + PrivacyConfigHolder.langLocalization?.customResurfacingElaboration
                else -> ""
            }
        )

        // The disclosure intro needs special features, several purposes or one purpose other than purpose 1
        (PrivacyConfigHolder.langLocalization?.disclosureIntro
            ?: "").let {
            // Here a null hide flag still counts as shown. For example, purposes [1] with no
            // special features skips the intro, while purposes [1, 2] or any special feature adds
            // it.
            if (it.isNotBlank() &&
                (PrivacyConfigHolder.configuration?.disclosure?.hide != true) &&
                ((PrivacyConfigHolder.vendorList?.specialFeaturesList?.size
                    ?: 0) > 0 || (PrivacyConfigHolder.vendorList?.purposesList?.size
                    ?: 0) > 1 || ((PrivacyConfigHolder.vendorList?.purposesList?.size
                    ?: 0) == 1 && PrivacyConfigHolder.vendorList?.purposesList?.firstOrNull()?.id != 1))
            ) {
                // The break-point string separates the disclosure intro from the text before it.
                htmlText.append(getString(AppStrings.html_break_point))
                htmlText.append(it)
            }
        }

        // The text is parsed as HTML, and the link movement method below lets any links in it
        // respond to taps.
        requireView().findViewById<TextView>(AppViewIds.pmTitleDescTv)
            ?.text =
            HtmlUtils.fromHtml(htmlText.toString())
        requireView().findViewById<TextView>(AppViewIds.pmTitleDescTv)
            ?.movementMethod = LinkMovementMethod.getInstance()


        // Fonts are applied only when a global UI config exists; a missing font name is passed as
        // an empty string.
        PrivacyConfigHolder.configuration?.uiConfig?.globalUiConfig?.let {
            requireView().findViewById<TextView>(AppViewIds.pmTitleTv)
                ?.setStandardFont(customSDKRegularFont = it.androidCustomFont?.androidBoldFontName
                    ?: "")
            requireView().findViewById<TextView>(AppViewIds.pmTitleDescTv)
                ?.setStandardFont(customSDKRegularFont = it.androidCustomFont?.androidRegularFontName
                    ?: "")
        }

        val categories = mutableListOf<Category>()
        // If the fragment has no context, the method returns here, so no list or adapter is built.
        val context = context ?: return
        // Unlike the intro check above, disclosure rows are built only when hide is explicitly
        // false; a null flag skips them.
        if (PrivacyConfigHolder.configuration?.disclosure?.hide == false) {
            val hasDisclosureConfig =
                !PrivacyConfigHolder.configuration?.disclosure?.stacksAndPurposesOrder.isNullOrEmpty()
            // With no configured order, every stack is added first, then the purposes and special
            // features that belong to no stack.
            if (!hasDisclosureConfig) {
                // Without a configured order: stacks first, then purposes and special features outside any stack
                PrivacyConfigHolder.vendorList?.stacksList?.forEach {
                    addStackCategories(it, categories)
                }
                val language = PrivacyConfigHolder.getLanguage()
                val filteredPurposes = mutableListOf<Category>()
                // This collects the ids of every purpose used by any stack. For example, stacks
                // using [2, 3] over purposes 1 to 4 leave 1 and 4 as standalone rows, each kept
                // only if enabled and allowed.
                val purposeIds = mutableListOf<Int>()
                PrivacyConfigHolder.vendorList?.stacksList?.forEach {
                    purposeIds.addAll(it.purposes ?: mutableListOf())
                }
                PrivacyConfigHolder.vendorList?.purposesList?.filterNot { p ->
                    purposeIds.contains(
                        p.id
                    )
                }
                    ?.forEach {
                        if (PrivacyConfigHolder.isPurposeIdEnabled(it.id) &&
                            PrivacyConfigHolder.isPurposeAllowed(it)
                        ) {
                            PrivacyConfigHolder.addPurpose(it, filteredPurposes, language)
                        }
                    }

                val filteredFeatures = mutableListOf<Category>()
                // Special features get the same treatment as purposes: ids used in any stack are
                // excluded, and the rest must be enabled.
                val featuresIds = mutableListOf<Int>()
                PrivacyConfigHolder.vendorList?.stacksList?.forEach {
                    featuresIds.addAll(it.specialFeatures ?: mutableListOf())
                }
                PrivacyConfigHolder.vendorList?.specialFeaturesList?.filterNot {
                    featuresIds.contains(
                        it.id
                    )
                }
                    ?.forEach {
                        if (PrivacyConfigHolder.isSpecialFeatureEnabled(it.id)) {
                            PrivacyConfigHolder.addSpecialFeature(
                                it,
                                filteredFeatures,
                                language
                            )
                        }
                    }
                // Standalone purposes always come before standalone special features.
                categories.addAll(filteredPurposes.plus(filteredFeatures).toMutableList())
            } else {
                val language = PrivacyConfigHolder.getLanguage()
                // Each configured entry is looked up by type and id. Entries with an unknown type
                // or an id not in the vendor list are skipped. A stack id with no match passes
                // null, which adds nothing.
                PrivacyConfigHolder.configuration?.disclosure?.stacksAndPurposesOrder?.forEach {
                    when (it.type) {
                        "stack" -> {
                            // A stack is expanded into a header with its nested items through
                            // addStackCategories.
                            addStackCategories(PrivacyConfigHolder.vendorList?.stacksList?.firstOrNull { s -> s.id == it.id }, categories)
                        }

                        "purpose" -> {
                            PrivacyConfigHolder.vendorList?.purposesList?.firstOrNull { p ->
                                p.id == it.id
                            }
                                ?.let {
                                    // Purposes and special features in the configured order are
                                    // appended directly, without the enabled checks used in the
                                    // default path.
                                    PrivacyConfigHolder.addPurpose(it, categories, language)
                                }
                        }

                        "specialFeature" -> {
                            PrivacyConfigHolder.vendorList?.specialFeaturesList?.firstOrNull { s ->
                                s.id == it.id
                            }
                                ?.let {
                                    PrivacyConfigHolder.addSpecialFeature(
                                        it,
                                        categories,
                                        language
                                    )
                                }
                        }
                    }
                }
            }
        }
        // Topics are appended after the disclosure rows whether or not disclosure is hidden, and
        // only when showOnNotice is true.
        val language = PrivacyConfigHolder.getLanguage()
        TopicRepository.getTopics(
            language,
            PrivacyConfigHolder.configuration
        )?.forEach { topic ->
            topic.showOnNotice.takeIf { show -> show == true }?.let {
                val descriptions = mutableListOf<Description>()
                descriptions.add(Description(topic.text, topic.tip))
                // An icon key missing from topicIconIds falls back to ic_11. Consent notices
                // become the row's children only when displayPurposes is true.
                categories.add(
                    Category(topic.title
                        ?: "", PrivacyConstants.topicIconIds[topic.icon] ?: AppDrawables.ic_11, descriptions, if (topic.displayPurposes == true) PrivacyConfigHolder.getConsentNotices() else mutableListOf(), expanded = topic.expanded == true)
                )
            }
        }

        // The paragraph font colour is passed for both colour parameters, and the fragment itself
        // is the switch listener.
        adapter =
            CategoryAdapter(context, categories,
                PrivacyConfigHolder.uiConfig?.paragraphFontColor,
                PrivacyConfigHolder.uiConfig?.paragraphFontColor,
                this,
                PrivacyConfigHolder.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName
                    ?: "",
                PrivacyConfigHolder.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidBoldFontName
                    ?: "")
        requireView().findViewById<RecyclerView>(AppViewIds.pmHomeRv)?.adapter = adapter
        // Refresh runs after the adapter is attached to the RecyclerView.
        adapter?.refresh()
    }

    /**
     * Appends one stack header row to categories. Its children are the stack's purposes that are
     * enabled and allowed, followed by its enabled special features, each marked mandatory with
     * icon 0. The header's name and description are translated into the current language.
     */
    fun addStackCategories(
        stack: Stack?,
        categories: MutableList<Category>
    ) {
        val purposes =
            stack?.let {
                val language = PrivacyConfigHolder.getLanguage()
                val filteredPurposes = mutableListOf<Category>()
                // Only vendor-list purposes whose ids appear in the stack's purposes are kept; a
                // null purpose list on the stack keeps none.
                PrivacyConfigHolder.vendorList?.purposesList?.filter { purpose ->
                    stack.purposes?.contains(
                        purpose.id
                    ) == true
                }
                    ?.forEach { p ->
                        if (PrivacyConfigHolder.isPurposeIdEnabled(p.id) &&
                            PrivacyConfigHolder.isPurposeAllowed(p)
                        ) {
                            filteredPurposes.add(
                                Category(p.getTranslated(language).name
                                    ?: "", 0, listOf(
                                    Description(p.getTranslated(PrivacyConfigHolder.getLanguage()).description,
                                        "")), mandatory = true)
                            )
                        }
                    }

                val filteredFeatures = mutableListOf<Category>()
                PrivacyConfigHolder.vendorList?.specialFeaturesList?.filter { feature ->
                    stack.specialFeatures?.contains(
                        feature.id
                    ) == true
                }
                    ?.forEach { f ->
                        if (PrivacyConfigHolder.isSpecialFeatureEnabled(f.id)) {
                            filteredFeatures.add(
                                Category(f.getTranslated(language).name
                                    ?: "", 0, listOf(
                                    Description(f.getTranslated(PrivacyConfigHolder.getLanguage()).description,
                                        "")), mandatory = true)
                            )
                        }
                    }
                // Child order is purposes first, then special features; a null stack yields an
                // empty list.
                filteredPurposes.plus(filteredFeatures).toMutableList()
            } ?: mutableListOf()

        // A stack whose items are all filtered out is left out entirely; for example, a stack
        // holding only disabled purposes adds no row.
        if (purposes.isNotEmpty()) {
            categories.add(
                Category(stack?.getTranslated(PrivacyConfigHolder.getLanguage())?.name
                    ?: "", 0, listOf(
                    Description(stack?.getTranslated(PrivacyConfigHolder.getLanguage())?.description,
                        "")), mandatory = true, subHeadingList = purposes)
            )
        }
    }

    /**
     * Forwards the toggle to the host callback, reordering the arguments as position, id, type.
     */
    override fun onToggle(type: Int, id: Int, position: Int) {
        callback.onCategoryToggled(position, id, type)
    }
}

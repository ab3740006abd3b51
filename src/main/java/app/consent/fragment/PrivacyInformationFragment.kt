/*
 * Builds the privacy information screen. It styles and fills a title and an HTML description from
 * PrivacyConfigHolder, then turns the current language's topics into expandable categories and
 * shows them in a RecyclerView. Switch toggles coming back from CategoryAdapter are passed on to
 * the fragment callback. Every value is read from PrivacyConfigHolder when the view is created, so
 * that holder must be filled before this fragment is shown.
 */
package app.consent.fragment

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.consent.R.layout as AppLayoutIds
import app.consent.R.id as AppViewIds
import app.consent.R.drawable as AppDrawables
import app.privacy.manager.PrivacyConfigHolder
import app.privacy.manager.util.HtmlUtils
import app.privacy.manager.adapters.CategoryAdapter
import app.common.ui.view.style.text.ViewStyler
import com.selmemex.mobilesdk.repository.TopicRepository
import com.selmemex.mobilesdk.util.PrivacyConstants
import com.selmemex.mobilesdk.model.Category
import com.selmemex.mobilesdk.model.ConsentNotice
import com.selmemex.mobilesdk.model.Description

internal class PrivacyInformationFragment : BaseFragment(), CategoryAdapter.CategorySwitchListener {

    var adapter: CategoryAdapter? = null

    override fun getLayoutId(): Int = AppLayoutIds.lr_privacy_manager_fragment_privacy_information

    /**
     * The three values are forwarded in reverse order: (position, id, type).
     */
    override fun onToggle(type: Int, id: Int, position: Int) {
        // The fragment keeps no toggle state of its own; the callback receives each switch change
        // as soon as it happens.
        callback.onCategoryToggled(position, id, type)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val uiConfig = PrivacyConfigHolder.uiConfig
        if (uiConfig != null) {
            // Colors are applied only when uiConfig is set, and each view lookup is null-safe, so
            // a layout without one of these views is skipped.
            requireView().findViewById<ConstraintLayout?>(AppViewIds.pmPInfoParentLayout)?.let { ViewStyler.applyBackgroundColor(it, uiConfig.backgroundColor) }
            requireView().findViewById<TextView?>(AppViewIds.pmTitleTv)?.let { ViewStyler.applyTextColor(it, uiConfig.tabTitleFontColor) }
            requireView().findViewById<TextView?>(AppViewIds.pmTitleDescTv)?.let { ViewStyler.applyTextColor(it, uiConfig.paragraphFontColor) }
        }
        PrivacyConfigHolder.localization?.let { localization ->
            requireView().findViewById<TextView?>(AppViewIds.pmTitleTv)?.text = localization.privacyInformationSubtitle
            // The description is parsed as HTML and given LinkMovementMethod so links inside it
            // can be tapped.
            requireView().findViewById<TextView?>(AppViewIds.pmTitleDescTv)?.text = HtmlUtils.fromHtml(localization.privacyInformationDescription)
            requireView().findViewById<TextView?>(AppViewIds.pmTitleDescTv)?.movementMethod = LinkMovementMethod.getInstance()
        }
        PrivacyConfigHolder.configuration?.uiConfig?.globalUiConfig?.let { globalUiConfig ->
            requireView().findViewById<TextView?>(AppViewIds.pmTitleTv)?.let {
                // A missing font name is passed to ViewStyler as an empty string rather than
                // skipping the call.
                ViewStyler.applyFont(it, globalUiConfig.androidCustomFont?.androidBoldFontName ?: "")
            }
            requireView().findViewById<TextView?>(AppViewIds.pmTitleDescTv)?.let {
                ViewStyler.applyFont(it, globalUiConfig.androidCustomFont?.androidRegularFontName ?: "")
            }
        }
        val categories = ArrayList<Category>()
        val currentLanguage = PrivacyConfigHolder.currentLanguage
        val langTopics = TopicRepository.getTopics(currentLanguage, PrivacyConfigHolder.configuration)
        // When there are no topics for the language, no adapter is created and the list stays
        // empty, without even the audit entry.
        if (langTopics != null) {
            // Returns before building anything if the fragment has no context.
            val context = context ?: return
            for (langTopic in langTopics) {
                val descriptions = ArrayList<Description>()
                descriptions.add(Description(langTopic.text, langTopic.tip))
                // A null displayPurposes counts as false and gives the topic an empty purpose
                // list; only true pulls in getConsentNotices.
                val consentNotices: List<ConsentNotice> = if (langTopic.displayPurposes ?: false) PrivacyConfigHolder.getConsentNotices() else ArrayList()
                // Each topic becomes one category with a single description. An icon key missing
                // from topicIconIds falls back to ic_11, and a null title becomes an empty name.
                categories.add(Category(
                    name = langTopic.title ?: "",
                    iconId = PrivacyConstants.topicIconIds[langTopic.icon] ?: AppDrawables.ic_11,
                    descriptions = descriptions,
                    purposes = consentNotices,
                    expanded = langTopic.expanded ?: false
                ))
            }
            val auditDescriptions = ArrayList<Description>()
            auditDescriptions.add(Description(PrivacyConfigHolder.localization?.auditIdExplanation, ""))
            // The audit category is added after all topics, and only when auditIdTitle exists. Its
            // description holds the explanation with an empty tip.
            PrivacyConfigHolder.localization?.auditIdTitle?.let { auditIdTitle ->
                categories.add(Category(
                    name = auditIdTitle,
                    iconId = AppDrawables.lr_privacy_manager_ic_privacy_policy,
                    descriptions = auditDescriptions,
                    isAuditCategory = true
                ))
            }
            // paragraphFontColor is passed for both color arguments, and the font names fall back
            // to empty strings as above.
            adapter = CategoryAdapter(
                context,
                categories,
                PrivacyConfigHolder.uiConfig?.paragraphFontColor,
                PrivacyConfigHolder.uiConfig?.paragraphFontColor,
                this,
                PrivacyConfigHolder.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName ?: "",
                PrivacyConfigHolder.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidBoldFontName ?: ""
            )
            requireView().findViewById<RecyclerView?>(AppViewIds.rvManagePrivacy)?.adapter = adapter
            // refresh is called after the adapter is attached to the RecyclerView.
            adapter?.refresh()
        }
    }
}

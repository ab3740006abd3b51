package com.selmemex.mobilesdk.model

/**
 * A row of the notice or the privacy information page: a stack, purpose, special feature or
 * topic, with its descriptions, the consent notices listed under it and a stack's sub-rows.
 * id and type (96 purpose, 100 special feature) are set on rows the user can switch.
 */
class Category(
    val name: String,
    val iconId: Int,
    val descriptions: List<Description>,
    val purposes: List<ConsentNotice> = emptyList(),
    var expanded: Boolean = false,
    val isAuditCategory: Boolean = false,
    val mandatory: Boolean = false,
    val subHeadingList: List<Category>? = null,
    val id: Int = 0,
    val type: Int = 0,
    var isTurned: Boolean = false
) {
    val isStack get() = subHeadingList != null
    val iconResource get() = iconId
    val childItems: List<Any> get() = descriptions + purposes + subHeadingList.orEmpty()
}

class Description(val text: String?, val tip: String?)

/** A purpose or special feature listed under a topic; a tap opens its detail. */
class ConsentNotice(val id: Int, val title: String?, val iconResource: Int, val position: Int, val type: Int)

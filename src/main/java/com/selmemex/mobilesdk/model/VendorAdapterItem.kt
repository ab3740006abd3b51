package com.selmemex.mobilesdk.model

/**
 * A row of the vendor and purpose detail lists; type tells the adapter which row it is. The
 * publisher's row has id -5.
 */
class VendorAdapterItem(
    val id: Int?,
    val name: String?,
    var isTurned: Boolean?,
    val type: Int?,
    val isCustom: Boolean? = null,
    val claimsConsent: Boolean? = null
) {
    fun setTurned(turned: Boolean) {
        isTurned = turned
    }
}

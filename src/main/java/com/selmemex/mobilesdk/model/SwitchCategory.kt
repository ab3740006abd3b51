package com.selmemex.mobilesdk.model

/**
 * A row of the purposes lists: a purpose (96), special purpose (97), legitimate-interest purpose
 * (98), feature (99) or special feature (100). showSwitch: the user can switch it; a disabled
 * (locked) one stays on.
 */
class SwitchCategory(
    val id: Int,
    val name: String?,
    val iconResource: Int,
    var isTurned: Boolean,
    val showSwitch: Boolean,
    val type: Int,
    val isDisabled: Boolean = false,
    val isCustom: Boolean = false
) {
    val isLocked get() = isDisabled
}

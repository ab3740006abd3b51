package com.selmemex.mobilesdk

/**
 * Passes the current state and the held configuration to the update handler, if one is set
 */
internal suspend fun updateConfigurationCoroutine() {
    val configuration = LRPrivacyManagerHelper.configHolder?.configuration
    // configuration is null when no holder is set, and is still passed.
    LRPrivacyManagerHelper.updateHandler?.update(LRPrivacyManagerHelper.currentState, configuration)
}

package com.selmemex.mobilesdk

/**
 * Syncs only while the helper reports being enabled
 */
internal suspend fun syncIfEnabledCoroutine() {
    // Does nothing when disabled, so no sync is attempted.
    if (LRPrivacyManagerHelper.isEnabled) {
        LRPrivacyManagerHelper.syncIfEnabled()
    }
}

/*
 * Suspending entry point that just forwards to the helper's configuration fetch.
 */
package com.selmemex.mobilesdk

internal suspend fun fetchConfigurationCoroutine() {
    LRPrivacyManagerHelper.fetchConfiguration()
}

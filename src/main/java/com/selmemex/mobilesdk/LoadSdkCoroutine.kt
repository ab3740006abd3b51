package com.selmemex.mobilesdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shared.sdk.api.SdkError
import shared.support.android.common.base.log.Logger

/**
 * Loads the SDK in two background steps. Failures are logged and reported
 * to the callback, if one is set.
 */
internal suspend fun CoroutineScope.loadSdkCoroutine() {
    try {
        withContext(Dispatchers.IO) {
            sdkInitCoroutine()
        }
        // Runs on the caller's dispatcher between the two IO steps; if init or this call throws,
        // start never runs.
        LRPrivacyManagerHelper.onSdkInitialized()
        withContext(Dispatchers.IO) {
            sdkStartCoroutine()
        }
    } catch (e: IllegalArgumentException) {
        Logger.d(this, e.localizedMessage)
        LRPrivacyManagerHelper.callback?.onComplete(false, SdkError(e.localizedMessage ?: "Unknown error occurred!"))
    } catch (e: Exception) {
        Logger.d(this, e.localizedMessage)
        // A null message becomes fixed text; with no callback set, the failure is only logged.
        LRPrivacyManagerHelper.callback?.onComplete(false, SdkError(e.localizedMessage ?: "Unknown error occurred!"))
    }
}

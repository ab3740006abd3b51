/*
 * Does the same revoke sequence as revokeAllCoroutine, but passes a caller-chosen origin to both
 * the store and database revoke handlers.
 */
package com.selmemex.mobilesdk

import com.selmemex.mobilesdk.model.EventOrigin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shared.sdk.api.SdkError
import shared.sdk.api.callback.CompletionCallback

internal suspend fun revokeAllWithOriginCoroutine(origin: EventOrigin, callback: CompletionCallback) {
    try {
        // Runs on Dispatchers.Default, and a null handler or cleaner is skipped rather than
        // treated as a failure.
        withContext(Dispatchers.Default) {
            LRPrivacyManagerHelper.storeRevokeHandler?.revoke(origin)
            LRPrivacyManagerHelper.databaseRevokeHandler?.revoke(origin)
            LRPrivacyManagerHelper.revokeCleaner?.clear()
        }
        callback.onComplete(true, null)
    } catch (e: Exception) {
        // Any exception stops the remaining steps and is reported as a failure that includes its
        // message.
        callback.onComplete(false, SdkError("Not able to revoke consent, error occurred ${e.localizedMessage}."))
    }

}

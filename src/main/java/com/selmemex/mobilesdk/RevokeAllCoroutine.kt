/*
 * Revokes consent with origin API through the helper's store and database revoke handlers, then
 * runs its cleaner, and reports the outcome to the completion callback.
 */
package com.selmemex.mobilesdk

import com.selmemex.mobilesdk.model.EventOrigin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shared.sdk.api.SdkError
import shared.sdk.api.callback.CompletionCallback

internal suspend fun revokeAllCoroutine(callback: CompletionCallback) {
    try {
        // The three steps run in order on Dispatchers.Default, and any helper field that is null
        // is skipped with success still reported.
        withContext(Dispatchers.Default) {
          LRPrivacyManagerHelper.storeRevokeHandler?.revoke(EventOrigin.API)
            LRPrivacyManagerHelper.databaseRevokeHandler?.revoke(EventOrigin.API)
            LRPrivacyManagerHelper.revokeCleaner?.clear()
        }
        callback.onComplete(true, null)
    } catch (e: Exception) {
        callback.onComplete(false, SdkError("Not able to revoke consent, error occurred ${e.localizedMessage}."))
    }

}

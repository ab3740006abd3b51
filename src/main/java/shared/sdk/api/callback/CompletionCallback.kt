package shared.sdk.api.callback

import shared.sdk.api.SdkError

/** Told once when an SDK call ends: success, or the error that stopped it. */
fun interface CompletionCallback {
    fun onComplete(success: Boolean, error: SdkError?)
}

/*
 * Holds the callback contract for uploads: a listener told of the start, of progress, and of the
 * end, either a failure typed as network or server or a success.
 */
package com.syledor.tools.uploadservice

import app.model.UploadResult

object UploadManager {

    enum class FailType { NETWORK, SERVER }

    abstract class UploadListener {
        abstract fun onUploadStarted()
        abstract fun onUploadProgress(progress: Float)
        abstract fun onUploadFailed(type: FailType?, message: String?)
        abstract fun onUploadSuccess(name: String?, extra: String?, upResult: UploadResult?, url: String?)
    }
}

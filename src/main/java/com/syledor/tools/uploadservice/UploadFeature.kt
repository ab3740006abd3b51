package com.syledor.tools.uploadservice

import java.io.InputStream

/** One kind of upload: sends a stream and reports to its listener. */
abstract class UploadFeature {
    var uploadListener: UploadManager.UploadListener? = null

    abstract fun upload(input: InputStream, index: Int)
}

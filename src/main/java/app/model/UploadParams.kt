package app.model

/** What an upload sends besides the bytes. */
class UploadParams {
    var fileName: String = ""
}

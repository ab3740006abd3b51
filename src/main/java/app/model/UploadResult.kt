package app.model

/** The upload server's answer: where the stored file is served. */
class UploadResult(val url: String)

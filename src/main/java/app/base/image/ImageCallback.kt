package app.base.image

/** Hears the end of an image load: the loaded resource, or the failure. */
interface ImageCallback {
    fun onResourceReady(resource: Any?, imageUrl: String?)

    fun onLoadFailed(imageUrl: String?)
}

/*
 * Adapts a Glide RequestListener to ImageCallback, passing on the drawable and the load's model as
 * a string, or only the model when the load fails.
 */
package core.base.image

import android.graphics.drawable.Drawable
import app.base.image.ImageCallback
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/** Passes the end of a Glide load on to an ImageCallback. */
class ImageLoadListener(private val callback: ImageCallback) : RequestListener<Drawable> {

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        callback.onResourceReady(resource, model?.toString())
        // Returning false lets Glide go on to set the resource on its target as usual.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        callback.onLoadFailed(model?.toString())
        // Returning false also lets Glide carry out its normal failure handling on the target.
        return false
    }
}

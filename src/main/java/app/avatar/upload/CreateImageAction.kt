/*
 * Runs on the IO thread when the camera returns. It wraps the photo at the presenter's imagePath
 * in an Image, emits it once, then completes.
 */
package app.avatar.upload

import android.net.Uri
import app.avatar.base.AvatarView
import base.BaseActivity
import com.syledor.tapatalkpro.photo_selector.bean.Image
import core.util.ImageUtil
import rx.Emitter
import rx.functions.Action1
import java.io.File

class CreateImageAction(private val activity: BaseActivity, view: AvatarView, private val presenter: AvatarEditPresenter) : Action1<Emitter<Image>> {
    override fun call(t: Emitter<Image>) {
        val imageFile = File(presenter.imagePath)
        if (!imageFile.exists()) {
            // The thrown error goes to the subscriber's error handler, which ignores it, so no
            // preview opens.
            throw RuntimeException("file not found!")
        }

        // The content resolver is asked first. ImageUtil supplies the type only when the resolver
        // returns null.
        var mimeType = activity.contentResolver.getType(Uri.fromFile(imageFile))
        if (mimeType == null) {
            mimeType = ImageUtil.getMimeType(imageFile)
        }
        val image = Image(imageFile.path, imageFile.name, System.currentTimeMillis(), mimeType)
        t.onNext(image)
        t.onCompleted()
    }

}

/*
 * Opens the preview screen for a newly taken photo, started from the fragment or the activity that
 * hosts the view.
 */
package app.avatar.upload

import androidx.fragment.app.Fragment
import app.avatar.base.AvatarView
import base.BaseActivity
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity
import com.syledor.tapatalkpro.photo_selector.bean.Image
import rx.functions.Action1

class OpenPreviewAction(private val activity: BaseActivity, private val view: AvatarView, private val presenter: AvatarEditPresenter) : Action1<Image> {
    override fun call(image: Image) {
        if (view is Fragment) {
            // Launched under requestCodeSelect, so the preview's result is handled like a gallery
            // pick and leads to the upload.
            PreviewImageActivity.launch(view, image, presenter.requestCodeSelect, true)
        } else {
            PreviewImageActivity.launch(activity, image, presenter.requestCodeSelect, true)
        }
    }
}

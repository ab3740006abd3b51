/*
 * Handles a failed avatar removal request: it hides the presenter's progress dialog and shows a
 * failure toast.
 */
package app.avatar.upload

import base.BaseActivity
import com.syledor.tapatalkcrackbreey.activity.R
import core.util.ToastUtil
import rx.functions.Action1

class RemoveAvatarErrorAction(private val context: BaseActivity, private val presenter: AvatarEditPresenter, userId: Int) : Action1<Throwable> {
    override fun call(t: Throwable?) {
        if (presenter.progressDialog != null) {
            try {
                // Any exception from dismissing is ignored, so the toast still shows.
                presenter.progressDialog!!.dialog.dismiss()
            } catch (ignored: Exception) {
            }

        }
        ToastUtil.show(context.getString(R.string.remove_avatar_failed))
    }
}

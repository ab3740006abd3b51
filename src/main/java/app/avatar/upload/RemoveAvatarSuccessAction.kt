/*
 * Handles the Boolean result of an avatar removal request. It hides the progress dialog, then
 * updates the stored avatar and the view only for the account that started the request.
 */
package app.avatar.upload

import base.BaseActivity
import com.syledor.tapatalkcrackbreey.activity.R
import lib.common.base.account.TapatalkId as UserIdentity
import core.user.UserAvatarPrefs
import core.util.ToastUtil
import rx.functions.Action1

class RemoveAvatarSuccessAction(private val context: BaseActivity, private val presenter: AvatarEditPresenter, private val userId: Int) : Action1<Boolean> {
    override fun call(success: Boolean) {
        if (presenter.progressDialog != null) {
            try {
                presenter.progressDialog!!.dialog.dismiss()
            } catch (ignored: Exception) {
            }

        }
        // If another account is now signed in, nothing else happens, not even a toast.
        if (UserIdentity.getInstance().getAuid() == userId) {
            // A false result shows the same failure text as a request error.
            if (success) {
                UserAvatarPrefs.getInstance(context).setAvatarUrl("")
                ToastUtil.show(context.getString(R.string.remove_avatar_success))
                presenter.getView()?.onAvatarRemoved()
            } else {
                ToastUtil.show(context.getString(R.string.remove_avatar_failed))
            }
        }
    }
}

/*
 * Declares what an avatar presenter must offer: start picking an avatar, and take the permission
 * and activity results that the host passes on.
 */
package app.avatar.base

import android.content.Intent
import core.mvp.presenter.BasePresenter

abstract class AvatarPresenter(view: AvatarView) : BasePresenter<AvatarView>(view) {

    abstract fun requestPickAvatar()

    abstract fun handlePermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)

    abstract fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

}

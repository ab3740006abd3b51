/*
 * The view side of the avatar flow, told when an upload or a removal is done.
 */
package app.avatar.base

import base.BaseActivity
import core.mvp.view.BaseView

interface AvatarView : BaseView<AvatarPresenter, BaseActivity> {
    fun onAvatarUploaded()
    fun onAvatarRemoved()
}

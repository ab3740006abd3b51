/*
 * Handles the outcome of a forum login started during subforum selection. On success it repeats
 * selectSubforum with the ForumStatus returned by the login; on failure it shows the message as a
 * toast.
 */
package com.syledor.tapatalkpro.directory.topic

import com.syledor.tapatalkcrackbreey.activity.R
import com.tapatalk.base.cache.dao.entity.Subforum
import com.tapatalk.base.forum.ForumStatus

import app.core.main.login.forum.helper.ForumLoginHelper
import core.util.ToastUtil
import lib.common.base.util.StringUtils

class LoginResultCallback(val subforum: Any,
                          val selectionListener: GroupSearchSubforumToComposeTopicActivity.SubforumSelectionListener,
                          i: Int) : ForumLoginHelper.LoginCallback {
    override fun onLoginResult(startRequest: Boolean, forum: ForumStatus, message: String?, otherMessage: String?, needSSO: Boolean) {
        if (startRequest) {
            // The subforum is held as Any and cast here, so anything other than a Subforum throws
            // ClassCastException.
            GroupSearchSubforumToComposeTopicActivity.selectSubforum(selectionListener.activity, forum, subforum as Subforum)
        } else {
            ToastUtil.show(selectionListener.activity,
                    if (StringUtils.isEmpty(message)) selectionListener.activity.getString(R.string.network_error) else message)
        }
    }
}

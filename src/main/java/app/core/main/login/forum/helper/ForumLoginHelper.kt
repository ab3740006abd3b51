package app.core.main.login.forum.helper

import android.app.Activity
import android.content.Intent
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity
import com.tapatalk.base.forum.ForumStatus

/**
 * Opens the forum's login form for a screen that needs the user logged in. The outcome (the forum
 * reloaded after the login, or the error) is handed to the LoginCallback that asked for it.
 */
class ForumLoginHelper(val activity: Activity, val forumStatus: ForumStatus) {

    interface LoginCallback {
        fun onLoginResult(startRequest: Boolean, forum: ForumStatus, message: String?, otherMessage: String?, needSSO: Boolean)
    }

    fun login(callback: LoginCallback) {
        pending[forumStatus.id] = callback
        activity.startActivity(Intent(activity, ForumLoginActivity::class.java).putExtra("tapatalk_forum_id", forumStatus.id))
    }

    companion object {
        /** The callbacks waiting for a forum's login, by forum id. */
        val pending = HashMap<Int, LoginCallback>()

        @JvmStatic
        fun onLoginResult(forum: ForumStatus, success: Boolean, message: String?) {
            pending.remove(forum.id)?.onLoginResult(success, forum, message, null, false)
        }
    }
}

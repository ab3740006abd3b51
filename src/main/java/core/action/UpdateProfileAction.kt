package core.action

import base.BaseActivity
import com.tapatalk.base.network.action.OkTkAjaxAction
import lib.common.base.account.TapatalkId

/** Sends a change of the signed-in account's profile to the account server. */
class UpdateProfileAction(private val activity: BaseActivity) {

    fun update(params: Map<String, Any>, callBack: OkTkAjaxAction.CallBack) {
        val account = TapatalkId.getInstance()
        val form = HashMap(params)
        form["au_id"] = account.auid
        form["token"] = account.token
        OkTkAjaxAction(activity.applicationContext).post("https://sso.forumhub.example/v2/user/update_profile", form, callBack)
    }
}

package core.action

import org.json.JSONObject
import rx.functions.Func1

/** Whether the account server made the change. */
class UpdateProfileResultMapper(action: UpdateProfileAction) : Func1<JSONObject, Boolean> {
    override fun call(answer: JSONObject): Boolean = answer.optBoolean("result")
}

package core.action

import org.json.JSONObject
import rx.Emitter
import rx.functions.Action1
import java.io.IOException

/** Emits the account server's answer to the profile change, or an error when none came. */
class UpdateProfileRequest(private val action: UpdateProfileAction, private val params: HashMap<String, Any>) : Action1<Emitter<JSONObject>> {
    override fun call(emitter: Emitter<JSONObject>) {
        action.update(params, { result ->
            if (result is JSONObject) {
                emitter.onNext(result)
                emitter.onCompleted()
            } else {
                emitter.onError(IOException("no answer from the account server"))
            }
        })
    }
}

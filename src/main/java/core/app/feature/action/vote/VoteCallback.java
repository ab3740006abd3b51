/*
 * Turns the forum's reply to a poll vote into a single message for the ResultListener. A reply
 * that is not a JSON object gives the network-error string, a true "result" gives the success
 * string, and anything else passes on the reply's "result_text".
 */
package core.app.feature.action.vote;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.network.engine.TapatalkEngine;

import org.json.JSONObject;

import java.util.List;

/** Reads the forum's answer to a vote: success, or the forum's message, told to the listener. */
public class VoteCallback implements TapatalkEngine.CallBack {
    private final VoteAction action;
    private final List<String> optionIds;
    private final VoteAction.ResultListener listener;

    public VoteCallback(VoteAction action, List<String> optionIds, VoteAction.ResultListener listener) {
        this.action = action;
        this.optionIds = optionIds;
        this.listener = listener;
    }

    @Override
    public void callBack(Object result) {
        if (!(result instanceof JSONObject)) {
            listener.onMessage(action.context.getString(R.string.network_error));
        } else if (((JSONObject) result).optBoolean("result")) {
            listener.onMessage(action.context.getString(R.string.poll_success));
        } else {
            listener.onMessage(((JSONObject) result).optString("result_text"));
        }
    }
}

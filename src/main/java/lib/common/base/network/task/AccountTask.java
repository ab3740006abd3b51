/*
 * Posts the stored auid and token to the account server's forum_accounts endpoint and hands the
 * answer, wrapped in an ActionResult, to an AccountRefreshCallback. Job carries the activity
 * through AccountTask and the callback through ResultHandler. Job is a Runnable, so the post
 * starts on whatever thread runs it.
 */
package lib.common.base.network.task;

import android.app.Activity;

import com.tapatalk.base.network.action.OkTkAjaxAction;

import java.util.HashMap;

import lib.common.base.account.TapatalkId;
import lib.common.base.network.model.ActionResult;
import lib.pro.app.home.entry.listener.AccountRefreshCallback;

/** Reloads the account's forum list from the account server. */
public class AccountTask {
    public final Activity activity;

    public AccountTask(Activity activity) {
        this.activity = activity;
    }

    /** Takes the answer to the callback. */
    public static class ResultHandler {
        public final AccountRefreshCallback callback;

        public ResultHandler(AccountRefreshCallback callback) {
            this.callback = callback;
        }
    }

    /** The request, run on the task executor. */
    public static class Job implements Runnable {
        public final int kind;
        public final AccountTask task;
        public final ResultHandler handler;

        public Job(int kind, AccountTask task, ResultHandler handler) {
            this.kind = kind;
            this.task = task;
            this.handler = handler;
        }

        @Override
        public void run() {
            HashMap<String, String> params = new HashMap<>();
            // The auid goes as a string because the form map holds only strings. With no account
            // it is 0 and the token is empty.
            params.put("au_id", String.valueOf(TapatalkId.getInstance().getAuid()));
            params.put("token", TapatalkId.getInstance().getToken());
            new OkTkAjaxAction(task.activity).post("https://sso.forumhub.example/v2/forum_accounts", params,
                    result -> handler.callback.onResult(new ActionResult(result)));
        }
    }
}

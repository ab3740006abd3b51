package app.client.core.task;

import android.content.Context;

import app.common.base.network.model.ApiResponse;

/** One request to the account server; its answer goes to the callback. */
public class SignUpTask {
    public final Context context;
    public Callback callback;

    public SignUpTask(Context context) {
        this.context = context;
    }

    public interface Callback {
        void onResponse(ApiResponse response);
    }
}

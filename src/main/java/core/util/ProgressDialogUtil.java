package core.util;

import android.app.ProgressDialog;

import com.syledor.tapatalkcrackbreey.activity.R;

import base.BaseActivity;

/** A waiting dialog over the screen while a request runs. */
public class ProgressDialogUtil {
    public final ProgressDialog dialog;

    public ProgressDialogUtil(BaseActivity activity) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.loading));
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
    }
}

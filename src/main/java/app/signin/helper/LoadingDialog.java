/*
 * Wraps a single ProgressDialog showing the loading string; setCancelable(false) stops the back
 * key from closing it, and dismiss acts only while it is showing, so an extra call does nothing.
 */
package app.signin.helper;

import android.app.Activity;
import android.app.ProgressDialog;

import com.syledor.tapatalkcrackbreey.activity.R;

/** The modal "loading" dialog shown while an account request runs. */
public class LoadingDialog {
    private final ProgressDialog dialog;

    public LoadingDialog(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.loading));
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

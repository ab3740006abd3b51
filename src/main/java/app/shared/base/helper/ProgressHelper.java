package app.shared.base.helper;

import android.app.Activity;
import android.app.ProgressDialog;

/** A spinner dialog with a message, shown while a request runs. */
public class ProgressHelper {
    public final ProgressDialog dialog;

    public ProgressHelper(Activity activity, int message) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(message));
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        dialog.show();
    }
}

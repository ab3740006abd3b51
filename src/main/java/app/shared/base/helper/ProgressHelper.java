package app.shared.base.helper;

import android.app.Activity;
import android.app.ProgressDialog;

/** Progress dialogs: a spinner with a message, shown while a request runs. */
public class ProgressHelper {
    public ProgressDialog dialog;

    public ProgressHelper(Activity activity, int message) {
        dialog = createDialog(activity, activity.getString(message), ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        dialog.show();
    }

    /** A dialog with the message, in the ProgressDialog style given (0: spinner). */
    public static ProgressDialog createDialog(Activity activity, String message, int style) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(style);
        dialog.setMessage(message);
        return dialog;
    }
}

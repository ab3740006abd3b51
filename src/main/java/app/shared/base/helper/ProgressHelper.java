package app.shared.base.helper;

import android.app.Activity;
import android.app.ProgressDialog;

/** Progress dialogs. */
public class ProgressHelper {

    /** A dialog with the message, in the ProgressDialog style given (0: spinner). */
    public static ProgressDialog createDialog(Activity activity, String message, int style) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(style);
        dialog.setMessage(message);
        return dialog;
    }
}

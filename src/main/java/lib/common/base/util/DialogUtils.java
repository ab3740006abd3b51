/*
 * Builds a ProgressDialog with the given style and message without showing it; the caller calls
 * show.
 */
package lib.common.base.util;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {

    public static ProgressDialog createProgressDialog(Context context, String message, int style) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(style);
        dialog.setMessage(message);
        return dialog;
    }
}

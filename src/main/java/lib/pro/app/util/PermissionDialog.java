package lib.pro.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.syledor.tapatalkcrackbreey.activity.R;

/**
 * Tells why a denied permission is needed (kind 0 accounts, 1 phone, 2 storage, 4 contacts) and
 * offers the app's settings. Unless forced it shows only when the system will not ask again.
 */
public class PermissionDialog {
    private static final String[] PERMISSIONS = {"android.permission.GET_ACCOUNTS", "android.permission.READ_PHONE_STATE",
            "android.permission.READ_EXTERNAL_STORAGE", null, "android.permission.READ_CONTACTS"};
    private static final int[] MESSAGES = {R.string.permission_accounts, R.string.permission_phone,
            R.string.permission_storage, 0, R.string.permission_contacts};

    public final Activity activity;
    public final int kind;
    public boolean forced;

    public PermissionDialog(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /** Whether the dialog was shown. */
    public boolean show() {
        if (!forced && activity.shouldShowRequestPermissionRationale(PERMISSIONS[kind])) {
            return false;
        }
        new AlertDialog.Builder(activity).setMessage(MESSAGES[kind])
                .setPositiveButton(R.string.settings, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton(R.string.cancel, null).show();
        return true;
    }
}

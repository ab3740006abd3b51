package app.permission

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import base.BaseActivity
import com.syledor.tapatalkcrackbreey.activity.R

/** Tells that a needed permission was denied, with a way to the app's settings to grant it. */
class PermissionDeniedDialog(private val activity: BaseActivity, private val requestCode: Int) {

    fun showDialog() {
        AlertDialog.Builder(activity)
                .setMessage(R.string.permission_denied_storage_camera)
                .setPositiveButton(R.string.permission_settings) { _, _ ->
                    activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.packageName, null)))
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }
}

/*
 * Serves as both the click listener and the dismiss listener of a dialog built outside this class.
 * dialog must be set before the first click, because onClick always dismisses it. The download
 * button opens the store page before that dismiss. Any dismiss stores the current time under
 * show_promote_pro_time in the default preferences.
 */
package lib.pro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.syledor.tapatalkcrackbreey.activity.R;

/** The dialog that offers the Pro app: "download" opens its store page; closing notes the time. */
public class PromoteProDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    public final Activity activity;
    public Dialog dialog;

    public PromoteProDialog(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.download) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.syledor.tapatalkHD")));
        }
        // Every click closes the dialog, whether or not it was download, so one tap both acts and
        // records the time.
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("show_promote_pro_time", System.currentTimeMillis()).apply();
    }
}

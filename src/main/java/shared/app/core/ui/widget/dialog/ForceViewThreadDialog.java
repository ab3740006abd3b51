/*
 * Shows a one-button alert whose message is the force_view_thread string. The OK button has no
 * listener, so tapping it only dismisses the dialog, and the fragment rebuilds it through
 * onCreateDialog after recreation.
 */
package shared.app.core.ui.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.syledor.tapatalkcrackbreey.activity.R;

/** Tells the user that this thread was opened for them to read. */
public class ForceViewThreadDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext()).setMessage(R.string.force_view_thread)
                .setPositiveButton(android.R.string.ok, null).create();
    }
}

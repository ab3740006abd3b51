/*
 * Shows an amount picker in an AlertDialog, capped at the Kin wallet balance. The send button pays
 * the chosen amount to the recipient's wallet, then shows a toast with the sent amount on success
 * or a failure message otherwise. show must run before send, because send reads the picker that
 * show creates.
 */
package lib.pro.app.kin;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.kin.ecosystem.Kin;
import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.view.TKChangeRewardAmountView;

/** The Kin tip of a post's gift button: an amount up to the wallet's balance goes to the author's wallet. */
public class KinTipDialog {
    public final Activity activity;
    public final String recipient;
    public TKChangeRewardAmountView amountView;
    public AlertDialog dialog;

    public KinTipDialog(Activity activity, String recipientWalletAddress) {
        this.activity = activity;
        this.recipient = recipientWalletAddress;
    }

    public void show() {
        amountView = new TKChangeRewardAmountView(activity);
        // The balance is clamped to Integer.MAX_VALUE before the int cast, so a large balance
        // cannot overflow into a negative cap.
        amountView.setMaxAmount((int) Math.min(Kin.getBalance(), Integer.MAX_VALUE));
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.kin_tip_title).setView(amountView)
                .setPositiveButton(R.string.kin_tip_send, (dialogInterface, which) -> send())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void send() {
        int amount = amountView.getAmount();
        // Kin.payTo's boolean result picks the toast text; the sent text is formatted with the
        // amount.
        String message = Kin.payTo(recipient, amount) ? activity.getString(R.string.kin_tip_sent, amount)
                : activity.getString(R.string.kin_tip_failed);
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}

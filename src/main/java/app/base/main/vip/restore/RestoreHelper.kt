package app.base.main.vip.restore

import android.app.Activity
import android.widget.Toast
import com.syledor.tapatalkcrackbreey.activity.R
import lib.common.billing.BillingHelper

/** Restores the user's VIP purchases from the billing service; the callback hears whether one was found. */
class RestoreHelper(val activity: Activity, val callback: ((Boolean) -> Unit)?) {

    fun restore() {
        BillingHelper.instance.checkReceipt(activity).subscribe { paid ->
            if (!paid) {
                Toast.makeText(activity, R.string.vip_restore_none, Toast.LENGTH_SHORT).show()
            }
            callback?.invoke(paid)
        }
    }
}

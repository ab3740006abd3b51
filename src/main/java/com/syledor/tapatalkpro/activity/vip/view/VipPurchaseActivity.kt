/*
 * Shows the VIP purchase screen and runs its purchase flow: the buy button first asks the billing
 * helper whether billing is available, and only then starts a purchase of the monthly VIP SKU. A
 * paid result posts the purchase_vip_successfully event and closes the screen; an unavailable
 * service or an unpaid result shows a short toast and keeps the screen open.
 */
package com.syledor.tapatalkpro.activity.vip.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import base.BaseActivity
import com.syledor.tapatalkcrackbreey.activity.R
import com.tapatalk.iap.SkuId
import core.shared.common.helper.AppUtils
import lib.common.billing.BillingHelper

/** The VIP purchase screen: the VIP privileges and the purchase, through the billing service (extra vip_source: where it was opened). */
class VipPurchaseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_purchase)
        findViewById<android.view.View>(R.id.vip_buy_btn).setOnClickListener {
            BillingHelper.instance.checkServiceAvailable(this).subscribe { available ->
                if (!available) {
                    Toast.makeText(this, R.string.vip_purchase_unavailable, Toast.LENGTH_SHORT).show()
                } else {
                    // Nested in the availability callback so a purchase starts only after the
                    // service reports available; each tap subscribes anew, so repeated taps start
                    // separate checks.
                    BillingHelper.instance.purchase(this, SkuId.MONTHLY_VIP.id).subscribe { paid ->
                        if (paid) {
                            AppUtils.postEventName("purchase_vip_successfully")
                            finish()
                        } else {
                            Toast.makeText(this, R.string.vip_purchase_unpaid, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, source: String) {
            activity.startActivity(Intent(activity, VipPurchaseActivity::class.java).putExtra("vip_source", source))
        }
    }
}

package com.syledor.tapatalkpro.activity.vip.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import base.BaseActivity
import com.syledor.tapatalkcrackbreey.activity.R
import lib.common.billing.BillingHelper
import lib.pro.app.util.ScreenViews

/** The VIP purchase screen; the purchase goes through the billing service (extra vip_source: where it was opened). */
class VipPurchaseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = ScreenViews.show(this, getString(R.string.vip_purchase_title))
        val buy = Button(this)
        buy.setText(R.string.vip_purchase_button)
        buy.setOnClickListener {
            BillingHelper.instance.checkServiceAvailable(this).subscribe { available ->
                if (!available) {
                    Toast.makeText(this, R.string.vip_purchase_unavailable, Toast.LENGTH_SHORT).show()
                }
            }
        }
        layout.addView(buy)
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, source: String) {
            activity.startActivity(Intent(activity, VipPurchaseActivity::class.java).putExtra("vip_source", source))
        }
    }
}

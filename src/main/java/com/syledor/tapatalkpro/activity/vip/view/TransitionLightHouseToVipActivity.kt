/*
 * Shows an offer screen with three buttons: close, upgrade and restore, all routed through one
 * click listener. onCreate inflates the layout, binds the buttons, underlines the restore label,
 * wires the listener, and then records the current time in the default shared preferences.
 */
package com.syledor.tapatalkpro.activity.vip.view

import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Html
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.syledor.tapatalkcrackbreey.activity.R
import com.tapatalk.iap.SkuId
import app.client.feature.theme.BackgroundStyler
import app.base.main.vip.restore.RestoreHelper
import base.BaseActivity
import lib.common.billing.BillingHelper

class TransitionLightHouseToVipActivity : BaseActivity(), View.OnClickListener {

    lateinit var closeBtn: View
    lateinit var restoreBtn: TextView
    lateinit var extendMembershipView: View


    /**
     * Dispatches on the clicked view's id. A null view or an unlisted id falls through and does
     * nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_btn -> this.finish()

            R.id.upgrade_btn -> {
                val skuId = SkuId.MONTHLY_VIP_FOR_LIGHTHOUSE
                // The purchase result arrives as a boolean. A message is shown only when it is
                // false, and a true result adds nothing here.
                BillingHelper.instance.purchase(this, skuId.id).subscribe { paid ->
                    if (!paid) Toast.makeText(this, R.string.vip_purchase_unavailable, Toast.LENGTH_SHORT).show()
                }
            }

            R.id.vip_restore_tv -> RestoreHelper(this, null).restore()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackgroundStyler.apply(this)
        setContentView(R.layout.layout_transition_lighthouse_to_vip_activity)
        // The !! makes onCreate throw if the layout lacks any of these ids, instead of failing
        // later on click.
        closeBtn = findViewById<View>(R.id.close_btn)!!
        restoreBtn = findViewById<TextView>(R.id.vip_restore_tv)!!
        extendMembershipView = findViewById<View>(R.id.upgrade_btn)!!

        // restore btn
        restoreBtn = findViewById<View>(R.id.vip_restore_tv) as TextView
        // Wrapping the string in <u> tags and parsing it with Html.fromHtml renders the restore
        // label underlined.
        restoreBtn.text =
            Html.fromHtml("<u>" + resources.getString(R.string.vip_restore_txt) + "</u>")


        closeBtn.setOnClickListener(this)
        extendMembershipView.setOnClickListener(this)
        restoreBtn.setOnClickListener(this)

        // apply() writes the value in the background, so the call returns before it reaches disk.
        // The stored value is in epoch milliseconds.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
            .putLong("last_display_transition_vip_time_mills", System.currentTimeMillis())
            .apply()
    }

}

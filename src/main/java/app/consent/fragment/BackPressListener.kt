/*
 * Clicks trigger the host activity's back press, skipped when the fragment is detached.
 */
package app.consent.fragment

import android.view.View

internal class BackPressListener(val host: VendorDetailsFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        host.activity?.onBackPressed()
    }
}

/*
 * Each click toggles the host's second vendor-details list between shown and gone.
 */
package app.consent.fragment

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.consent.R

internal class SecondListToggleListener(val host: VendorDetailsFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A missing cached view leaves nothing to change, and INVISIBLE counts as hidden, so it
        // becomes VISIBLE.
        val rv = host.findCachedView(R.id.pmVdSecondRv) as RecyclerView?
        rv?.visibility = if (rv?.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }
}

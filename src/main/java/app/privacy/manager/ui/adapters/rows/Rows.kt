/*
 * View holders for the vendor list's publisher row and vendor rows, plus click listeners that
 * forward taps to PublisherListener or SwitchListener. The consent-all listener shares a mutable
 * Boolean box with whoever built it, so the flip it makes is seen outside the click. The other
 * listeners only pass on the position or id they were built with.
 */
package app.privacy.manager.ui.adapters.rows

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.consent.R
import com.selmemex.mobilesdk.model.VendorAdapterItem
import com.selmemex.mobilesdk.model.configuration.LangLocalization
import kotlin.jvm.internal.Ref

/** The vendor list's publisher row: consent to all, the publisher's switch, its details. */
interface PublisherListener {
    fun setAllVendorsTurned(turned: Boolean)
    fun toggleConsentAll()
    fun onSectionToggled(position: Int)
}

/** A vendor row's switch, or the row itself (its details). */
interface SwitchListener {
    fun onItemToggled(position: Int)
    fun onItemChanged(vendorId: Int, position: Int)
}

class PublisherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val publisherName: TextView = itemView.findViewById(R.id.pmPubNameTv)
    val publisherCount: TextView = itemView.findViewById(R.id.pmPubCountTv)
    val sdkTextView: TextView = itemView.findViewById(R.id.pmPubSdkTv)
    val itemConsentAll: TextView = itemView.findViewById(R.id.pmPubConsentAllTv)
    val revokeVendors: SwitchCompat = itemView.findViewById(R.id.pmPubSwitch)
    val publisherArrow: View = itemView.findViewById(R.id.pmPubArrow)
}

class VendorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val nameView: TextView = itemView.findViewById(R.id.pmVendorNameTv)
    val rowLayout: View = itemView.findViewById(R.id.pmVendorRow)
    val consentSwitch: SwitchCompat = itemView.findViewById(R.id.pmVendorSwitch)
    val subtitleView: TextView = itemView.findViewById(R.id.pmVendorSubtitleTv)
}

/** Consent to all / revoke all: flips the state, its label, and every vendor. */
class ConsentAllClickListener(
    val allSelected: Ref.BooleanRef,
    val label: LangLocalization,
    val holder: PublisherViewHolder,
    val listener: PublisherListener
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Flipping first lets the label and the listener both see the new state. For example,
        // false becomes true, the label turns to revokeConsentToAll and every vendor is set on.
        allSelected.element = !allSelected.element
        holder.itemConsentAll.text = if (allSelected.element) label.revokeConsentToAll else label.giveConsentToAll
        listener.setAllVendorsTurned(allSelected.element)
    }
}

class PublisherConsentClickListener(val listener: PublisherListener) : View.OnClickListener {
    override fun onClick(v: View?) = listener.toggleConsentAll()
}

class ShowPublisherListener(val listener: PublisherListener, val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) = listener.onSectionToggled(position)
}

class VendorRowClickListener(val listener: SwitchListener, val item: VendorAdapterItem, val position: Int) : View.OnClickListener {
    /**
     * A vendor item without an id is reported as -1.
     */
    override fun onClick(v: View?) = listener.onItemChanged(item.id ?: -1, position)
}

class SwitchClickListener(val listener: SwitchListener, val position: Int) : View.OnClickListener {
    /**
     * The position is fixed when this listener is built, so each bind needs a new listener for the
     * row's current position.
     */
    override fun onClick(v: View?) = listener.onItemToggled(position)
}

/*
 * View holders for the rows of a purpose's detail page and of vendor lists, plus small listeners
 * that each forward one tap or check change to a listener interface. A holder looks up its views
 * once when it is built, and a binder fills them and attaches the listeners. Each listener keeps
 * the item, position or section it was built with, so a recycled row needs new listeners on each
 * bind.
 */
package app.privacy.manager.adapters.holders

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.consent.R
import com.selmemex.mobilesdk.model.VendorAdapterItem

/** The purpose detail's switches: back, consent and legitimate interest. */
interface SwitchListeners {
    fun navigateBack()
    /**
     * PurposeCheckedListener feeds this and SwitchCheckedListener feeds onConsentToggled below;
     * both pass the button's new checked state.
     */
    fun updateSelection(checked: Boolean)
    fun onConsentToggled(consentAccepted: Boolean)
}

/** A section header (1 consent, 2 legitimate interest) was tapped. */
interface ShowHideListener {
    fun onShowHideClicked(section: Int)
}

/** A vendor row was tapped: its id and position. */
interface VendorListener {
    fun onItemChanged(vendorId: Int, position: Int)
}

/** The publisher row was tapped. */
interface PublisherListener {
    fun onSwitchChanged(vendorId: Int, position: Int)
}

/**
 * Every holder property is non-null, so a layout that lacks one of the looked-up ids fails as soon
 * as the holder is built.
 */
class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleTextView: TextView = itemView.findViewById(R.id.pmRowTitleTv)
    val descriptionTextView: TextView = itemView.findViewById(R.id.pmRowDescTv)
}

class IabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val iabTextView: TextView = itemView.findViewById(R.id.pmIabTv)
}

class PartnersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val partnersTextView: TextView = itemView.findViewById(R.id.pmPartnersTv)
}

class PurposeSwitchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleTextView: TextView = itemView.findViewById(R.id.pmPsTitleTv)
    val accentTextView: TextView = itemView.findViewById(R.id.pmPsAccentTv)
    val descriptionTextView: TextView = itemView.findViewById(R.id.pmPsDescTv)
    val legalTextView: TextView = itemView.findViewById(R.id.pmPsLegalTv)
    val legalDescriptionView: TextView = itemView.findViewById(R.id.pmPsLegalDescTv)
    val consentTextView: TextView = itemView.findViewById(R.id.pmPsConsentTv)
    val legitimateInterestTextView: TextView = itemView.findViewById(R.id.pmPsLegIntTv)
    val statusTextView: TextView = itemView.findViewById(R.id.pmPsStatusTv)
    val consentCheckBox: CheckBox = itemView.findViewById(R.id.pmPsConsentCb)
    val legitimateInterestCheckBox: CheckBox = itemView.findViewById(R.id.pmPsLegIntCb)
}

class ShowHideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleTextView: TextView = itemView.findViewById(R.id.pmShowHideTitleTv)
    /**
     * The whole row is the tap target for showing or hiding its section.
     */
    val showHideView: View = itemView
}

class CustomVendorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val vendorNameTextView: TextView = itemView.findViewById(R.id.pmVendorNameTv)
    val containerLayout: View = itemView.findViewById(R.id.pmVendorRow)
    val statusTextView: TextView = itemView.findViewById(R.id.pmVendorStatusTv)
}

/**
 * This looks up the same three ids as CustomVendorViewHolder, so both row layouts must contain
 * them.
 */
class VendorStatusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val vendorNameTextView: TextView = itemView.findViewById(R.id.pmVendorNameTv)
    val containerLayout: View = itemView.findViewById(R.id.pmVendorRow)
    val statusTextView: TextView = itemView.findViewById(R.id.pmVendorStatusTv)
}

/** Opens the publisher's details. */
class VendorItemClickListener(val listener: PublisherListener, val item: VendorAdapterItem, val position: Int) : View.OnClickListener {
    /**
     * A vendor item without an id reports -5, the value PurposeVendorCallback's docs give for the
     * publisher. The position is the one given when this listener was built.
     */
    override fun onClick(v: View?) = listener.onSwitchChanged(item.id ?: -5, position)
}

/** Opens the vendor's details. */
class VendorClickListener(val listener: VendorListener, val item: VendorAdapterItem, val position: Int) : View.OnClickListener {
    /**
     * A missing id is reported as -1.
     */
    override fun onClick(v: View?) = listener.onItemChanged(item.id ?: -1, position)
}

class ShowHideClickListener(val listener: ShowHideListener, val section: Int) : View.OnClickListener {
    override fun onClick(v: View?) = listener.onShowHideClicked(section)
}

class PurposeClickListener(val listener: SwitchListeners) : View.OnClickListener {
    override fun onClick(v: View?) = listener.navigateBack()
}

/** Shows or hides the legal text. */
class LegalClickListener(val holder: PurposeSwitchViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Only VISIBLE turns into GONE; GONE or INVISIBLE turns into VISIBLE, so the first tap on
        // hidden legal text shows it.
        holder.legalDescriptionView.visibility =
            if (holder.legalDescriptionView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }
}

class PurposeCheckedListener(val listener: SwitchListeners) : CompoundButton.OnCheckedChangeListener {
    /**
     * Android calls this on a programmatic setChecked as well as on a tap. A binder therefore
     * detaches it before restoring a saved state, as CategoryAdapter does with its switch.
     */
    override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) = listener.updateSelection(checked)
}

class SwitchCheckedListener(val listener: SwitchListeners) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) = listener.onConsentToggled(checked)
}

/*
 * The views of lr_privacy_manager_fragment_vendors_list under the names the Kotlin Android
 * Extensions plugin (gone from Kotlin 2) generated for a fragment.
 */
package kotlinx.android.synthetic.main.lr_privacy_manager_fragment_vendors_list

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.consent.R

val Fragment.pmVlParentLayout: View get() = requireView().findViewById(R.id.pmVlParentLayout)
val Fragment.pmVlRecyclerView: RecyclerView get() = requireView().findViewById(R.id.pmVlRecyclerView)
val Fragment.pmVlConsentAllTv: TextView? get() = view?.findViewById(R.id.pmVlConsentAllTv)

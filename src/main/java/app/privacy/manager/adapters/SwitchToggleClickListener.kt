/*
 * Reports a tap on a category's switch to the adapter's listener as a toggle, with the position
 * captured at bind time and the category's type and id.
 */
package app.privacy.manager.adapters

import android.view.View
import com.selmemex.mobilesdk.model.SwitchCategory

internal class SwitchToggleClickListener(
    private val category: SwitchCategory,
    private val adapter: SwitchCategoryAdapter,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.onSwitchItemClickedListener.onToggleClicked(position, category.type, category.id)
    }
}

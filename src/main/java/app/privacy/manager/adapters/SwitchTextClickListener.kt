/*
 * Reports a tap on a whole category row to the adapter's listener as an item click, the same call
 * a label tap makes.
 */
package app.privacy.manager.adapters

import android.view.View
import com.selmemex.mobilesdk.model.SwitchCategory

internal class SwitchTextClickListener(
    private val category: SwitchCategory,
    private val adapter: SwitchCategoryAdapter,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.onSwitchItemClickedListener.onItemClicked(position, category.type, category.id)
    }
}

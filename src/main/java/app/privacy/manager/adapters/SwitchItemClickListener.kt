/*
 * Reports a tap on a category's status label to the adapter's listener as an item click.
 */
package app.privacy.manager.adapters

import android.view.View
import com.selmemex.mobilesdk.model.SwitchCategory

internal class SwitchItemClickListener(
    private val category: SwitchCategory,
    private val adapter: SwitchCategoryAdapter,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Uses the position captured at bind time, not the holder's current adapter position.
        adapter.onSwitchItemClickedListener.onItemClicked(position, category.type, category.id)
    }
}

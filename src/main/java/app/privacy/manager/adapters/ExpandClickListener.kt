/*
 * Shows a category row's description when it is hidden and hides it when it is shown, once per
 * click on the row's name.
 */
package app.privacy.manager.adapters

import android.view.View

class ExpandClickListener(val holder: CategoryAdapter.CategoryHolder) :
    View.OnClickListener {
    override fun onClick(view: View) {
        if (holder.descriptionView.visibility == View.VISIBLE) {
            holder.descriptionView.visibility = View.GONE
        } else {
            holder.descriptionView.visibility = View.VISIBLE
        }
    }
}

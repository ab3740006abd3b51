/*
 * A RecyclerView adapter with two modes: while loading it shows a single loading row, otherwise
 * one text row per subforum. showLoadingView and showSubforums switch the mode and redraw every
 * row. A tap passes the subforum and the activity's current forum status to the listener.
 */
package app.core.main.directory.topic

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.main.directory.common.listener.SubforumClickListener
import com.syledor.tapatalkcrackbreey.activity.R
import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivity
import com.tapatalk.base.cache.dao.entity.Subforum

/** The compose picker's rows: the subforums (or a loading row); a tap goes to the listener. */
class SubforumSearchAdapter(val activity: GroupSearchSubforumToComposeTopicActivity, val listener: SubforumClickListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var subforums: List<Subforum> = emptyList()
    var loading = false

    fun showLoadingView() {
        loading = true
        notifyDataSetChanged()
    }

    fun showSubforums(list: List<Subforum>) {
        loading = false
        subforums = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val row = TextView(parent.context)
        // The padding is in raw pixels, not dp.
        row.setPadding(32, 24, 32, 24)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder.itemView as TextView
        if (loading) {
            row.setText(R.string.loading)
            // Clears the click listener, because a recycled row keeps the one set for a subforum.
            row.setOnClickListener(null)
        } else {
            row.text = subforums[position].name
            // position is fixed when the row is bound, while subforums and forumStatus are read
            // when it is tapped.
            row.setOnClickListener { listener.onSubforumClick(subforums[position], activity.forumStatus) }
        }
    }

    /**
     * Loading shows one row even when subforums is not empty. An empty list shows no rows.
     */
    override fun getItemCount() = if (loading) 1 else subforums.size
}

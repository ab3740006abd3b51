/*
 * Extends the text list adapter with the feed's topic JSON and an optional ad row. load keeps the
 * fetched array in topics, and binding and removeTopic look topics up by the same index as items.
 * When adView is set, it takes position 1 (or position 0 on an empty list), and binding shifts the
 * later positions back by one. A click opens the topic's thread, and a long press asks the
 * fragment for the more dialog.
 */
package lib.pro.app.tab.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.tapatalk.base.network.action.OkTkAjaxAction;
import com.tapatalk.postlib.util.OpenThreadBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import lib.pro.app.util.TextListAdapter;

/** The feed's rows, with the in-feed ad's view as the row after the first; a tap opens the topic, a long press its "more" dialog. */
public class FeedAdapter extends TextListAdapter {
    static final int AD_ROW = 1;
    public View adView;
    public JSONArray topics = new JSONArray();
    FeedFragment fragment;

    @Override
    public void load(Context context, String url, String arrayKey, String field, OkTkAjaxAction.CallBack then) {
        // The wrapper stores the raw array before calling then, so callers already see topics
        // updated.
        super.load(context, url, arrayKey, field, array -> {
            topics = (JSONArray) array;
            if (then != null) {
                then.actionCallBack(array);
            }
        });
    }

    /** The topic's row leaves the feed. */
    void removeTopic(JSONObject topic) {
        for (int i = 0; i < topics.length(); i++) {
            // The match is by identity, so only the JSONObject handed out during binding matches;
            // an equal copy does not.
            if (topics.opt(i) == topic) {
                topics.remove(i);
                // items is copied, shortened and passed to setItems, so the base adapter refreshes
                // with the shorter list.
                List<String> rows = new ArrayList<>(items);
                rows.remove(i);
                setItems(rows);
                return;
            }
        }
    }

    public void clearItems() {
        items.clear();
    }

    /** The ad's row, or none (null): the ad is done. */
    public void setAdView(View view) {
        adView = view;
        notifyDataSetChanged();
    }

    int adPosition() {
        // With no items the ad goes at position 0; otherwise it follows the first row. For
        // example, 5 items put the ad at position 1 of 6.
        return Math.min(1, items.size());
    }

    @Override
    public int getItemCount() {
        // The ad adds exactly one row on top of the text items while adView is set.
        return items.size() + (adView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return adView != null && position == adPosition() ? AD_ROW : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != AD_ROW) {
            return super.onCreateViewHolder(parent, viewType);
        }
        // The row holds the ad's view, which the ad itself removes at its end.
        FrameLayout row = new FrameLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() != AD_ROW) {
            // Example: with an ad and 3 topics, positions 0, 2 and 3 bind rows 0, 1 and 2, and
            // position 1 is the ad.
            int row = adView != null && position > adPosition() ? position - 1 : position;
            super.onBindViewHolder(holder, row);
            JSONObject topic = topics.optJSONObject(row);
            // The long press is consumed only when the fragment shows the dialog; a null topic or
            // a missing fragment returns false.
            holder.itemView.setOnLongClickListener(v -> fragment != null && fragment.showMoreAction(topic));
            // Rows beyond the topics array get a null listener, which clears any listener left on
            // a recycled holder.
            holder.itemView.setOnClickListener(topic == null ? null : v -> {
                OpenThreadBuilder.ThreadParams params = new OpenThreadBuilder.ThreadParams(topic.optString("id"));
                params.forumId = topic.optInt("fid");
                v.getContext().startActivity(ThreadActivity.createIntent(v.getContext(), params));
            });
        }
    }
}

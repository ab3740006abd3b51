package lib.pro.app.tab.feed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import lib.pro.app.util.TextListAdapter;

/** The feed's rows, with the in-feed ad's view as the row after the first. */
public class FeedAdapter extends TextListAdapter {
    static final int AD_ROW = 1;
    public View adView;

    public void clearItems() {
        items.clear();
    }

    public void setAdView(View view) {
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adView = view;
        notifyDataSetChanged();
    }

    int adPosition() {
        return Math.min(1, items.size());
    }

    @Override
    public int getItemCount() {
        return items.size() + (adView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return adView != null && position == adPosition() ? AD_ROW : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == AD_ROW ? new RecyclerView.ViewHolder(adView) {
        } : super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() != AD_ROW) {
            super.onBindViewHolder(holder, adView != null && position > adPosition() ? position - 1 : position);
        }
    }
}

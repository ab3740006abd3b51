/*
 * Supplies the rows of a subforum's more-actions menu as string action keys, each shown with a
 * localized label and a theme-dependent icon. The constructor builds the list once from the
 * subforum and forum state. Follow or unfollow appears only for logged-in users, mark-read appears
 * when the forum is not flagged BB and the subforum has new posts, and share is always last.
 * getView maps each key to its text and icon and reuses row views through a tagged ViewHolder.
 */
package app.forum.action;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.cache.dao.entity.Subforum;
import com.tapatalk.base.forum.ForumStatus;

import app.client.feature.theme.BackgroundStyler;
import app.common.lib.util.ListUtils;

import java.util.ArrayList;

public class MoreActionAdapter extends BaseAdapter{

    /**
     * Action keys in display order. getItem hands out these same strings, including the mardread
     * spelling.
     */
    public ArrayList<String> actions;
    public Activity activity;
    public MoreActionAdapter(Activity activity, Subforum sub, ForumStatus forumStatus){
        this.activity = activity;
        actions = new ArrayList<String>();
        if (forumStatus.isLogin()) {
            // The subforum counts as followed when either its own flag says so or the local
            // subscription list for this forum contains it.
            if (sub.isSubscribe() || ListUtils.isSubscribed(forumStatus.getId().intValue(), sub.getSubforumId())) {
                actions.add("unfollow");
            } else {
                actions.add("follow");
            }
        }

        if (!forumStatus.isBB() && forumStatus.checkNewPost(sub.getSubforumId())) {
            actions.add("mardread");
        }

        actions.add("Share");
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public Object getItem(int position) {
        return actions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are inflated only when no recycled view is offered. A recycled view carries its
        // ViewHolder in its tag, so the view lookups run once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.feedcard_moreaction_dialogitem_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String action = actions.get(position);
        String name = "";
        int resId = 0;

        // Each key picks a string and a light or dark drawable through the themed helper. A key
        // without a case keeps an empty label and resource id 0.
        switch (action){
            case "follow":
                name = activity.getString(R.string.forumnavigateactivity_menu_subscribe);
                resId = BackgroundStyler.getThemedResId(activity, R.drawable.subscribe_action, R.drawable.subscribe_action_dark);
                break;
            case "unfollow":
                name = activity.getString(R.string.ForumMenuAdapter_topic_menu_unsubscribe);
                resId = BackgroundStyler.getThemedResId(activity, R.drawable.unsubscribe_action, R.drawable.unsubscribe_action_dark);
                break;
            case "mardread":
                name = activity.getString(R.string.forumnavigateactivity_dlg_item_markread);
                resId = BackgroundStyler.getThemedResId(activity, R.drawable.bubble_markread, R.drawable.bubble_markread_dark);
                break;
            case "create_shortcut":
                name = activity.getString(R.string.forumnavigateactivity_dlg_item_create_shortcut);
                resId = BackgroundStyler.getThemedResId(activity, R.drawable.bubble_shortcut, R.drawable.bubble_shortcut_dark);
                break;
            case "Share":
                name = activity.getString(R.string.share);
                resId = BackgroundStyler.getThemedResId(activity, R.drawable.menu_share, R.drawable.menu_share_dark);
                break;
        }

        holder.name.setText(name);
        holder.icon.setImageResource(resId);

        return convertView;
    }

    /**
     * Holds the row's icon and label views, looked up once at inflation.
     */
    public class ViewHolder {
        public TextView name;
        public ImageView icon;
        public ViewHolder(View view) {
            icon = view.findViewById(R.id.item_icon);
            name = view.findViewById(R.id.item_name);
        }
    }
}

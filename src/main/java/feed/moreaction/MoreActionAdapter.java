/*
 * Builds the rows of an action-menu list. Each string key in items picks a label and a pair of
 * light and dark icons, and getView binds them to a recycled or newly inflated row. The row's text
 * and icon views are cached in a ViewHolder stored as the view's tag. getView reads userName,
 * tagName and hideAll while it binds each row, so the caller sets them, along with items, before
 * the list draws or refreshes.
 */
package feed.moreaction;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.postlib.model.TopicReplyInfoBean;
import app.client.feature.theme.BackgroundStyler;
import app.common.base.theme.ThemeStyle;

import java.util.ArrayList;

public class MoreActionAdapter extends BaseAdapter {
    public Activity activity;
    /**
     * Row order and count follow this list exactly, so a duplicate key gives a duplicate row, and
     * a null entry becomes a row with blank text.
     */
    public ArrayList<String> items = new ArrayList<>();

    public ThemeStyle style = ThemeStyle.Holder.INSTANCE;
    public String forumName = "";
    public String userName = "";
    public String tagName = "";
    public String topicTitle = "";
    public String postTitle = "";
    public int selectedIndex = 0;
    public ArrayList<TopicReplyInfoBean> topicReplies;

    /**
     * When true, the "un_follow_user" row shows the generic hide-all label and hide icon.
     * Otherwise it names userName and uses the unfollow icon.
     */
    public boolean hideAll = false;

    public MoreActionAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only names the same row while items keeps its
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A recycled convertView already carries its ViewHolder tag, so findViewById runs once per
        // inflated row rather than on every bind.
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row its layout params from the list
            // without attaching it; the list attaches it itself.
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.feedcard_moreaction_dialogitem_layout, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String item = items.get(position);
        // A switch on a null String throws NullPointerException, so null is mapped to "", which
        // matches no case.
        if (item == null) {
            item = "";
        }
        // A key that matches no case keeps these defaults: empty text and resource id 0 for both
        // icons.
        String text = "";
        int res = 0;
        int darkRes = 0;
        switch (item) {
            case "un_subscribe_subforum":
                text = activity.getString(R.string.ForumMenuAdapter_topic_menu_unsubscribe);
                res = R.drawable.unsubscribe_action;
                darkRes = R.drawable.unsubscribe_action_dark;
                break;
            case "un_subscribe_topic":
                text = activity.getString(R.string.ForumMenuAdapter_topic_menu_unsubscribe);
                res = R.drawable.unsubscribe_action;
                darkRes = R.drawable.unsubscribe_action_dark;
                break;
            case "ignore_discussion":
                text = activity.getString(R.string.feedcard_dialog_ignore_discussion);
                res = R.drawable.longpress_dislikeicon;
                darkRes = R.drawable.longpress_dislikeicon_dark;
                break;
            case "ignore_tags":
                text = activity.getString(R.string.feedcard_dialog_ignore_tags);
                res = R.drawable.longpress_dislikeicon;
                darkRes = R.drawable.longpress_dislikeicon_dark;
                break;
            case "un_follow_user":
                // With hideAll false, userName is passed as the format argument of the
                // hide-all-from-user string. With hideAll true, userName is not used.
                text = hideAll ? activity.getString(R.string.hide_all) : activity.getString(R.string.common_feed_hide_all_from_specific_user, userName);
                res = hideAll ? R.drawable.feed_topic_hide : R.drawable.bubble_unfollow;
                darkRes = hideAll ? R.drawable.feed_topic_hide_dark : R.drawable.bubble_unfollow_dark;
                break;
            case "un_subscribe_blog":
                text = activity.getString(R.string.feedcard_dialog_disable_blog);
                res = R.drawable.bubble_unfollow;
                darkRes = R.drawable.bubble_unfollow_dark;
                break;
            case "un_subscribe_tags":
                // The label is the unfollow text, a space, then tagName, so an empty tagName
                // leaves a trailing space.
                text = activity.getString(R.string.feedcard_dialog_unfollow) + " " + tagName;
                res = R.drawable.bubble_unfollow;
                darkRes = R.drawable.bubble_unfollow_dark;
                break;
            case "ignore_this_blog":
                text = activity.getString(R.string.feedcard_dialog_ignore_this_blog);
                res = R.drawable.longpress_dislikeicon;
                darkRes = R.drawable.longpress_dislikeicon_dark;
                break;
            case "ignore_this_post":
                text = activity.getString(R.string.feedcard_dialog_ignore_this_post);
                res = R.drawable.longpress_dislikeicon;
                darkRes = R.drawable.longpress_dislikeicon_dark;
                break;
            case "share":
                text = activity.getString(R.string.share);
                res = R.drawable.carddialog_share;
                darkRes = R.drawable.carddialog_share_dark;
                break;
            case "un_follow_tag":
                text = activity.getString(R.string.feedcard_dialog_unfollow);
                res = R.drawable.bubble_unfollow;
                darkRes = R.drawable.bubble_unfollow_dark;
                break;
            case "feed_settings":
                text = activity.getString(R.string.favforum_dialog_feed_settings);
                res = R.drawable.ic_menu_feed_settings;
                darkRes = R.drawable.ic_menu_feed_settings_dark;
                break;
            case "ignore":
                text = activity.getString(R.string.ignore);
                res = R.drawable.longpress_dislikeicon;
                darkRes = R.drawable.longpress_dislikeicon_dark;
                break;
            case "hide_tag":
                text = activity.getString(R.string.hide);
                res = R.drawable.carddialog_hide;
                darkRes = R.drawable.carddialog_hide_dark;
                break;
            // These three keys get an identical label and icon, so their rows look the same and
            // differ only by their key in items.
            case "ignore_reply_user1":
            case "ignore_reply_user2":
            case "ignore_reply_user3":
                text = activity.getString(R.string.ignore);
                res = R.drawable.bubble_unfollow;
                darkRes = R.drawable.bubble_unfollow_dark;
                break;
        }
        viewHolder.nameView.setText(text);
        // Picks the light or dark icon depending on the current theme
        viewHolder.iconView.setImageResource(BackgroundStyler.getThemedResId(activity, res, darkRes));
        return convertView;
    }

    /**
     * As an inner class, each holder keeps a reference to its adapter. It only caches the two
     * views looked up once by id.
     */
    public class ViewHolder {
        public TextView nameView;
        public ImageView iconView;

        public ViewHolder(View itemView) {
            this.nameView = itemView.findViewById(R.id.item_name);
            this.iconView = itemView.findViewById(R.id.item_icon);
        }
    }
}

/*
 * Loads the notifications for the chosen subtab into the shared text list, one text row each. It
 * then counts the unread ones, stores that count for the tab badge and posts the badge-update
 * event. subtab must be set before the view is created, because the URL is built only once, in
 * onCreateView.
 */
package lib.pro.app.tab.notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkcrackbreey.activity.R;

import org.json.JSONArray;

import app.main.tab.TabBadgeHelper;
import base.BaseActivity;
import core.shared.common.helper.AppUtils;
import lib.common.base.account.TapatalkId;
import lib.common.base.fragment.BaseFragment;
import lib.pro.app.util.TextListAdapter;

/** The Notifications tab: what happened to the user ("you"), or in what they follow (subtab "subscription"); the unread ones count on the tab's badge. */
public class NotificationFragment extends BaseFragment {
    public BaseActivity hostActivity;
    public String subtab;
    public final TextListAdapter adapter = new TextListAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = adapter.createView(inflater.getContext(), getString(R.string.notifications_empty));
        // A null subtab selects the "you" list.
        adapter.load(inflater.getContext(), "https://apis.forumhub.example/api/notifications?au_id="
                + TapatalkId.getInstance().getAuid() + "&tab=" + (subtab == null ? "you" : subtab), "notifications", "text", result -> {
            int unread = 0;
            JSONArray notifications = (JSONArray) result;
            for (int i = 0; i < notifications.length(); i++) {
                // A notification is unread only when read is present and false. A missing key
                // defaults to true, so it counts as read. For example, read values false, true and
                // missing give 1.
                unread += notifications.optJSONObject(i).optBoolean("read", true) ? 0 : 1;
            }
            TabBadgeHelper.setCount(inflater.getContext(), unread);
            AppUtils.postEventName("com.syledor.tapatalkpro.activity|notificationtab_update_badge");
        });
        return view;
    }
}

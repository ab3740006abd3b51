package lib.pro.app.tab.notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkcrackbreey.activity.R;

import base.BaseActivity;
import lib.common.base.account.TapatalkId;
import lib.common.base.fragment.BaseFragment;
import lib.pro.app.util.TextListAdapter;

/** The Notifications tab: what happened to the user ("you"), or in what they follow (subtab "subscription"). */
public class NotificationFragment extends BaseFragment {
    public BaseActivity hostActivity;
    public String subtab;
    public final TextListAdapter adapter = new TextListAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = adapter.createView(inflater.getContext(), getString(R.string.notifications_empty));
        adapter.load(inflater.getContext(), "https://apis.forumhub.example/api/notifications?au_id="
                + TapatalkId.getInstance().getAuid() + "&tab=" + (subtab == null ? "you" : subtab), "notifications", "text", null);
        return view;
    }
}

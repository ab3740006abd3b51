/*
 * Shows one forum's feed switches, whose values live on the API server. The page opens empty,
 * fetches the forum's values, then builds one switch per key. Every toggle updates the shared
 * switches map and posts the whole map with the forum id, so the server gets all six values each
 * time.
 */
package app.client.feature.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.widget.Toast;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.bean.FeedSettingSwitchBean;
import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import core.shared.common.helper.AppUtils;

/**
 * What one forum (extra tapatalkforum) brings to the user's feed: its switches are read from the
 * API server and each change saves them all there.
 */
public class FeedSettingsFragment extends PreferenceFragment {

    static final String URL = "http://apis.forumhub.example/api/feed/settings";
    static final String[] KEYS = {"feed", "new_post", "new_discussion", "reply", "blog", "trending"};

    TapatalkForum forum;
    /**
     * Holds the current value per key in KEYS order, since the map keeps insertion order; show
     * fills it and save reads it.
     */
    final Map<String, Object> switches = new LinkedHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry the forum under tapatalkforum, because the title and both requests
        // depend on it.
        forum = (TapatalkForum) getActivity().getIntent().getSerializableExtra("tapatalkforum");
        getActivity().setTitle(forum.name);
        // An empty screen is set now so the page has something to show until the answer arrives.
        SettingsPages.screen(this);
        new OkTkAjaxAction(getActivity()).request(AppUtils.buildUrl(getActivity(), URL) + "&fid=" + forum.getId(), result -> {
            JSONObject answer = result instanceof JSONObject ? (JSONObject) result : null;
            FeedSettingSwitchBean bean = FeedSettingSwitchBean.getFeedSwitchs(answer == null ? null : answer.optJSONObject("data"));
            // The answer can arrive after the fragment has left its activity; in that case nothing
            // is shown.
            if (getActivity() == null) {
                return;
            }
            if (bean == null) {
                Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                return;
            }
            show(bean);
        });
    }

    void show(FeedSettingSwitchBean bean) {
        // The six values are read in the same order as KEYS and the titles array, so index i ties
        // together a key, its title and its starting value.
        boolean[] values = {bean.isFeed(), bean.isNewDiscussionSwitch(), bean.isSubforumNewDiscussionSwitch(), bean.isReplySwitch(),
                bean.isBlogSwitch(), bean.isTrendingSwitch()};
        String[] titles = getResources().getStringArray(R.array.settings_feed_titles);
        PreferenceScreen screen = getPreferenceScreen();
        for (int i = 0; i < KEYS.length; i++) {
            SwitchPreference preference = new SwitchPreference(getActivity());
            // Not persistent: the server holds these values, so nothing is written to local
            // preferences.
            preference.setPersistent(false);
            preference.setKey(KEYS[i]);
            preference.setTitle(titles[i]);
            preference.setChecked(values[i]);
            switches.put(KEYS[i], values[i]);
            preference.setOnPreferenceChangeListener((changed, value) -> {
                switches.put(changed.getKey(), value);
                save();
                return true;
            });
            screen.addPreference(preference);
        }
    }

    void save() {
        // A copy, so that adding fid does not put it into switches. Turning blog off, for example,
        // posts all six keys with blog set to false, plus fid.
        Map<String, Object> params = new LinkedHashMap<>(switches);
        params.put("fid", forum.getId());
        new OkTkAjaxAction(getActivity()).post(AppUtils.buildUrl(getActivity(), URL + "/save"), params, result -> {
            // On failure only a message is shown; the switch and the map keep the new value.
            if (!(result instanceof JSONObject) && getActivity() != null) {
                Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Builds the settings page in code. When isOuter is true, which is the default, it lists app-wide
 * switches, a font size list and links to the other settings pages, and ends with a sign-out row
 * that hands a result code back to the opener. Otherwise it links to one forum's pages, using
 * forumStatus and the tapatalk_forum_id argument. After the activity is created, the list jumps to
 * the row index given as scroll_to_which_switch.
 */
package app.client.feature.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.FeedIgnoreDiscussionActivity;
import com.tapatalk.base.forum.ForumStatus;
import com.kin.ecosystem.Kin;
import com.tapatalk.postlib.util.FontHelper;

import core.base.common.util.ThemeHelper;
import core.shared.common.helper.AppUtils;
import lib.common.base.util.Event;

/**
 * The settings page: the app's own settings (isOuter) with sign out, or one forum's (forumStatus).
 * It opens scrolled to the row scroll_to_which_switch when that is given.
 */
public class KinChecker extends PreferenceFragment {

    /**
     * Must be set before onCreate whenever isOuter is false, because the forum page reads its
     * forum's name and model from it.
     */
    public ForumStatus forumStatus;

    /** Whether the Kin wallet can be used on this device. */
    public static boolean isAvailable(Context context) {
        return Kin.isWalletReady();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = SettingsPages.screen(this);
        // Arguments must be set; a missing isOuter flag means the app-wide page.
        if (getArguments().getBoolean("isOuter", true)) {
            SettingsPages.addSwitch(screen, ThemeHelper.PREF_DARK_THEME, getString(R.string.settings_dark_theme), false)
                    .setOnPreferenceChangeListener((preference, dark) -> {
                        // ThemeHelper.cache is reset on every toggle, so no value cached before
                        // the change is reused.
                        ThemeHelper.cache = null;
                        return true;
                    });
            // The default size value is 0, and the summary shows the name of the chosen entry.
            SettingsPages.addList(screen, FontHelper.PREF_FONT_SIZE, R.string.settings_font_size,
                    R.array.settings_font_size_names, R.array.settings_font_size_values, "0");
            SettingsPages.addSwitch(screen, "kin_enabled", getString(R.string.settings_kin), false)
                    .setOnPreferenceChangeListener((preference, on) -> {
                        // The home screen fetches the Kin tasks again once the new value is stored.
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("kin_enabled", (Boolean) on).apply();
                        // The value is written before the event is posted, because the switch
                        // itself stores it only after this listener returns true.
                        AppUtils.postEvent(new Event("kin_setting_switch_changed"));
                        return true;
                    });
            // Each of these links opens the settings activity on the page named by its channel
            // string.
            SettingsPages.addLink(screen, R.string.settings_push, SettingsPages.page(getActivity(), "tapatalk_push_settings"));
            SettingsPages.addLink(screen, R.string.settings_advance_notification, SettingsPages.page(getActivity(), "advance_notification"));
            SettingsPages.addLink(screen, R.string.settings_email_notifications, SettingsPages.page(getActivity(), "email_notifications"));
            SettingsPages.addLink(screen, R.string.settings_time_format, SettingsPages.page(getActivity(), "edit_timeformat"));
            SettingsPages.addLink(screen, R.string.settings_unread_handling, SettingsPages.page(getActivity(), "unread_handling"));
            SettingsPages.addLink(screen, R.string.settings_invite_message, SettingsPages.page(getActivity(), "custiomize_invite_message"));
            SettingsPages.addLink(screen, R.string.settings_signatures, SettingsPages.page(getActivity(), "sig_forum_list"));
            // Unlike the forum page's link, no forum id is passed here.
            SettingsPages.addLink(screen, R.string.ignore_discussions, new Intent(getActivity(), FeedIgnoreDiscussionActivity.class));
            // The home screen, which opened the settings for a result, signs out on 62057.
            SettingsPages.addLink(screen, R.string.logout_tapatalkId, null).setOnPreferenceClickListener(preference -> {
                getActivity().setResult(62057);
                getActivity().finish();
                return true;
            });
        } else {
            // getInt gives 0 when the argument is missing.
            int forumId = getArguments().getInt("tapatalk_forum_id");
            SettingsPages.addLink(screen, R.string.settings_forum_notification, SettingsPages.page(getActivity(), "forum_notification")
                    .putExtra("forum_name", forumStatus.tapatalkForum.name).putExtra("tapatalk_forum_id", forumId));
            SettingsPages.addLink(screen, R.string.settings_signature, SettingsPages.page(getActivity(), "signature_setting")
                    .putExtra("tapatalk_forum_id", forumId));
            // The feed link passes the whole forum model under tapatalkforum, which
            // FeedSettingsFragment reads from its activity's intent.
            SettingsPages.addLink(screen, R.string.settings_feed, new Intent(getActivity(), AdvanceSettingActivity.class)
                    .putExtra("channel", "site_feedsettings").putExtra("tapatalkforum", forumStatus.tapatalkForum));
            SettingsPages.addLink(screen, R.string.ignore_discussions, new Intent(getActivity(), FeedIgnoreDiscussionActivity.class)
                    .putExtra("tapatalk_forum_id", forumId));
        }
    }

    /** The rows are bound here, so the list can now scroll to the requested one. */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A value of -1 means no row was requested. On the app-wide page, row 0 is the dark theme
        // switch and row 1 the font size list, so passing 1 opens the page with the font size list
        // selected, at the top where possible.
        int row = getArguments().getInt("scroll_to_which_switch", -1);
        if (row >= 0) {
            ((ListView) getView().findViewById(android.R.id.list)).setSelection(row);
        }
    }
}

/*
 * Builds the Me tab's views in code and fills them through refreshProfile from TapatalkId and the
 * avatar URL kept in UserAvatarPrefs. The AvatarEditPresenter is made with the views and receives
 * each permission and activity result this fragment gets; its onAvatarUploaded and onAvatarRemoved
 * callbacks refresh the profile again. The fragment stays on the EventBus from onCreate to
 * onDestroy, and a completed Kin task fetch rebuilds the task rows once the views exist.
 */
package com.syledor.tapatalkpro.directory.profile.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.directory.ics.KinDescriptionActivity;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.view.TaskProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import app.avatar.base.AvatarView;
import app.avatar.upload.AvatarEditPresenter;
import base.BaseActivity;
import core.user.UserAvatarPrefs;
import lib.common.base.account.TapatalkId;
import lib.common.base.fragment.BaseFragment;
import lib.common.base.util.Event;
import lib.pro.app.kin.KinManager;
import lib.pro.app.task.KinTask;

/**
 * The Me tab: the user's account (avatar, name, e-mail, guest or member; a tap on the avatar changes it), the app's
 * settings (opened for the home screen's result: 62057 signs out), the invite of the user's contacts and, with Kin
 * rewards on, what Kin is and the progress of the Kin tasks.
 */
public class EntryProfileFragment extends BaseFragment implements AvatarView {
    public BaseActivity hostActivity;
    public ImageView avatarView;
    public TextView nameView;
    public TextView emailView;
    public AvatarEditPresenter avatarPresenter;
    public LinearLayout taskList;
    public TextView settingsView;
    public TextView kinView;
    public TextView inviteView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, not in onCreateView, ties the subscription to the fragment's whole
        // life; onDestroy unregisters before calling super.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new presenter is made each time the view is created, and its progress dialog is set up
        // before the avatar can be tapped.
        avatarPresenter = new AvatarEditPresenter(this);
        avatarPresenter.createProgressDialog();
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // These padding values and the 160 by 160 avatar size are raw pixels, not dp, so they look
        // smaller on denser screens.
        layout.setPadding(32, 32, 32, 32);
        avatarView = new ImageView(inflater.getContext());
        avatarView.setContentDescription(getString(R.string.change_avatar));
        avatarView.setOnClickListener(v -> avatarPresenter.requestPickAvatar());
        nameView = new TextView(inflater.getContext());
        emailView = new TextView(inflater.getContext());
        layout.addView(avatarView, new LinearLayout.LayoutParams(160, 160));
        taskList = new LinearLayout(inflater.getContext());
        taskList.setOrientation(LinearLayout.VERTICAL);
        settingsView = new TextView(inflater.getContext());
        settingsView.setText(R.string.settings);
        // The host activity starts settings, so the result for request code 62055 is delivered to
        // the activity's onActivityResult, not to this fragment's.
        settingsView.setOnClickListener(v -> requireActivity().startActivityForResult(new Intent(getActivity(), SettingsActivity.class), 62055));
        kinView = new TextView(inflater.getContext());
        kinView.setText(R.string.common_what_is_kin);
        kinView.setOnClickListener(v -> startActivity(new Intent(getActivity(), KinDescriptionActivity.class)));
        inviteView = new TextView(inflater.getContext());
        inviteView.setText(R.string.invite_contacts_title);
        inviteView.setOnClickListener(v -> ((AccountEntryActivity) hostActivity).openInviteContacts());
        // With the avatar added first, the column reads avatar, name, e-mail, settings, invite,
        // Kin, then the task rows.
        layout.addView(nameView);
        layout.addView(emailView);
        layout.addView(settingsView);
        layout.addView(inviteView);
        layout.addView(kinView);
        layout.addView(taskList);
        // Runs once the views exist; before this, refreshProfile returns at its nameView check.
        refreshProfile();
        return layout;
    }

    public void refreshProfile() {
        // nameView is null until onCreateView, so an avatar callback arriving earlier does nothing
        // instead of throwing.
        if (nameView == null) {
            return;
        }
        TapatalkId account = TapatalkId.getInstance();
        // A guest sees the guest_name string formatted with the username; a member sees the
        // username unchanged.
        nameView.setText(account.isGuest() ? getString(R.string.guest_name, account.getUsername()) : account.getUsername());
        emailView.setText(account.getEmail());
        kinView.setVisibility(KinManager.instance.isEnabled() ? View.VISIBLE : View.GONE);
        String avatarUrl = UserAvatarPrefs.getInstance(requireContext()).getAvatarUrl();
        // An empty URL means no avatar; clearing the view's Glide request first stops an earlier
        // load still in progress from replacing the default image.
        if (avatarUrl.isEmpty()) {
            Glide.with(this).clear(avatarView);
            avatarView.setImageResource(R.drawable.default_avatar);
        } else {
            Glide.with(this).load(avatarUrl).placeholder(R.drawable.default_avatar).into(avatarView);
        }
    }

    @Override
    public BaseActivity getHostContext() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onAvatarUploaded() {
        refreshProfile();
    }

    @Override
    public void onAvatarRemoved() {
        refreshProfile();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passed on so an avatar pick the presenter started can go on after the permission answer;
        // other request codes reach it too.
        avatarPresenter.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        avatarPresenter.handleActivityResult(requestCode, resultCode, data);
    }

    /** The Kin tasks the home screen fetched: one progress ring and title each. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        // Other event names are ignored; with no view yet the task list is dropped, not kept for
        // later.
        if (!"fetch_task_list_complete".equals(event.getName()) || taskList == null) {
            return;
        }
        // Clearing first makes a repeated fetch replace the rows instead of adding a second copy.
        taskList.removeAllViews();
        // The one dimension is used for both width and height, giving a square ring.
        int size = getResources().getDimensionPixelSize(R.dimen.kin_task_progress_size);
        // param_task_list must hold KinTask items; any other element makes the cast below throw
        // ClassCastException.
        for (Object item : (List<?>) event.getParams().get("param_task_list")) {
            KinTask task = (KinTask) item;
            LinearLayout row = new LinearLayout(getContext());
            TaskProgressBar progress = new TaskProgressBar(getContext());
            progress.setText(task.progress + "/" + task.total);
            // For example, progress 3 of total 4 gives 0.75; total 0 gives 0 instead of the NaN or
            // infinity that the float division would give.
            progress.setPercent(task.total == 0 ? 0f : (float) task.progress / task.total);
            row.addView(progress, new LinearLayout.LayoutParams(size, size));
            TextView title = new TextView(getContext());
            title.setText(task.title);
            row.addView(title);
            taskList.addView(row);
        }
    }
}

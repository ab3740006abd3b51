package com.syledor.tapatalkpro.directory.profile.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.view.TaskProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import base.BaseActivity;
import lib.common.base.account.TapatalkId;
import lib.common.base.fragment.BaseFragment;
import lib.common.base.util.Event;
import lib.pro.app.task.KinTask;

/** The Me tab: the user's account (name, e-mail, guest or member) and the progress of the Kin tasks. */
public class EntryProfileFragment extends BaseFragment {
    public BaseActivity hostActivity;
    public TextView nameView;
    public TextView emailView;
    public LinearLayout taskList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        nameView = new TextView(inflater.getContext());
        emailView = new TextView(inflater.getContext());
        taskList = new LinearLayout(inflater.getContext());
        taskList.setOrientation(LinearLayout.VERTICAL);
        layout.addView(nameView);
        layout.addView(emailView);
        layout.addView(taskList);
        refreshProfile();
        return layout;
    }

    public void refreshProfile() {
        if (nameView == null) {
            return;
        }
        TapatalkId account = TapatalkId.getInstance();
        nameView.setText(account.isGuest() ? getString(R.string.guest_name, account.getUsername()) : account.getUsername());
        emailView.setText(account.getEmail());
    }

    /** The Kin tasks the home screen fetched: one progress ring and title each. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        if (!"fetch_task_list_complete".equals(event.getName()) || taskList == null) {
            return;
        }
        taskList.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.kin_task_progress_size);
        for (Object item : (List<?>) event.getParams().get("param_task_list")) {
            KinTask task = (KinTask) item;
            LinearLayout row = new LinearLayout(getContext());
            TaskProgressBar progress = new TaskProgressBar(getContext());
            progress.setText(task.progress + "/" + task.total);
            progress.setPercent(task.total == 0 ? 0f : (float) task.progress / task.total);
            row.addView(progress, new LinearLayout.LayoutParams(size, size));
            TextView title = new TextView(getContext());
            title.setText(task.title);
            row.addView(title);
            taskList.addView(row);
        }
    }
}

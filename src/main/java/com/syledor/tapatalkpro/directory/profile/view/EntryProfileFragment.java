package com.syledor.tapatalkpro.directory.profile.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkcrackbreey.activity.R;

import base.BaseActivity;
import lib.common.base.account.TapatalkId;
import lib.common.base.fragment.BaseFragment;

/** The Me tab: the user's account (name, e-mail, guest or member). */
public class EntryProfileFragment extends BaseFragment {
    public BaseActivity hostActivity;
    public TextView nameView;
    public TextView emailView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        nameView = new TextView(inflater.getContext());
        emailView = new TextView(inflater.getContext());
        layout.addView(nameView);
        layout.addView(emailView);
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
}

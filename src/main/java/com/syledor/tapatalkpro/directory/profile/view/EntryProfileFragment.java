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

import app.avatar.base.AvatarView;
import app.avatar.upload.AvatarEditPresenter;
import base.BaseActivity;
import core.user.UserAvatarPrefs;
import lib.common.base.account.TapatalkId;
import lib.common.base.fragment.BaseFragment;

/** The Me tab: the user's account (avatar, name, e-mail, guest or member); a tap on the avatar changes it. */
public class EntryProfileFragment extends BaseFragment implements AvatarView {
    public BaseActivity hostActivity;
    public ImageView avatarView;
    public TextView nameView;
    public TextView emailView;
    public AvatarEditPresenter avatarPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        avatarPresenter = new AvatarEditPresenter(this);
        avatarPresenter.createProgressDialog();
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        avatarView = new ImageView(inflater.getContext());
        avatarView.setContentDescription(getString(R.string.change_avatar));
        avatarView.setOnClickListener(v -> avatarPresenter.requestPickAvatar());
        nameView = new TextView(inflater.getContext());
        emailView = new TextView(inflater.getContext());
        layout.addView(avatarView, new LinearLayout.LayoutParams(160, 160));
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
        String avatarUrl = UserAvatarPrefs.getInstance(requireContext()).getAvatarUrl();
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
        avatarPresenter.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        avatarPresenter.handleActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Opens one settings page, chosen by the "channel" string in the launching intent, inside a single
 * content frame. onCreate maps the channel to a fragment and hands extra data to the two pages
 * that take it: a forum name, or the whole set of intent extras. It then adds that fragment to the
 * frame or replaces the fragment already there. The static start method opens the feed settings
 * page for a forum. The back key and toolbar Up both simply finish the screen.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.model.TapatalkForum;

import app.client.base.ForumActivity;
import app.client.feature.follow.AutoFollowSettingFragment;
import app.client.feature.settings.AdvanceNotificationFragment;
import app.client.feature.settings.EmailNotificationsFragment;
import app.client.feature.settings.FeedSettingsFragment;
import app.client.feature.settings.ForumNotificationFragment;
import app.client.feature.settings.InviteMessageFragment;
import app.client.feature.settings.PushSettingsFragment;
import app.client.feature.settings.SignatureForumListFragment;
import app.client.feature.settings.SignatureSettingFragment;
import app.client.feature.settings.TimeFormatFragment;
import app.client.feature.settings.UnreadHandlingFragment;
import app.client.feature.theme.BackgroundStyler;

public class AdvanceSettingActivity
  extends ForumActivity
{
  /**
   * The page chosen in onCreate; it is null for a channel the switch does not list.
   */
  public Fragment fragment;
  public String channel = "";
  
  /**
   * Opens the feed settings page, with the forum under "tapatalkforum".
   */
  public static void start(Activity activity, TapatalkForum forum)
  {
    Intent intent = new Intent(activity, AdvanceSettingActivity.class);
    intent.putExtra("channel", "site_feedsettings");
    intent.putExtra("tapatalkforum", forum);
    activity.startActivity(intent);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    BackgroundStyler.apply(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.content_frame);
    setToolbar(findViewById(R.id.toolbar));
    this.channel = getIntent().getStringExtra("channel");
    // A switch on a String throws NullPointerException for a null value, so the intent must carry
    // a "channel" extra.
    switch (this.channel)
    {
    case "advance_notification": 
      this.fragment = new AdvanceNotificationFragment();
      break;
    case "forum_notification": 
    {
      String forumName = getIntent().getStringExtra("forum_name");
      ForumNotificationFragment notificationFragment = new ForumNotificationFragment();
      // The forum name is set straight on the fragment's field before the fragment is attached.
      notificationFragment.forumName = forumName;
      this.fragment = notificationFragment;
      break;
    }
    case "tapatalk_push_settings": 
      this.fragment = new PushSettingsFragment();
      break;
    case "edit_timeformat": 
      this.fragment = new TimeFormatFragment();
      break;
    case "email_notifications": 
      this.fragment = new EmailNotificationsFragment();
      break;
    case "unread_handling": 
      this.fragment = new UnreadHandlingFragment();
      break;
    case "custiomize_invite_message": 
      this.fragment = new InviteMessageFragment();
      break;
    case "auto_follow_setting": 
      this.fragment = new AutoFollowSettingFragment();
      break;
    case "signature_setting": 
      this.fragment = new SignatureSettingFragment();
      // Only the signature page gets the intent's extras as its arguments.
      this.fragment.setArguments(getIntent().getExtras());
      break;
    case "site_feedsettings": 
      this.fragment = new FeedSettingsFragment();
      break;
    case "sig_forum_list": 
      this.fragment = new SignatureForumListFragment();
      break;
    default: 
      // Only the channels listed above give a fragment; the transaction code below calls hashCode
      // on it.
      this.fragment = null;
      break;
    }
    Fragment fragment = this.fragment;
    FragmentTransaction transaction = getFragmentManager().beginTransaction();
    // An empty frame gets the fragment added. If a fragment is already there, for instance one
    // restored after recreation, it is replaced.
    if (getFragmentManager().findFragmentById(R.id.content_frame) == null)
    {
      // The tag is the new fragment's hash code, so it differs on every creation.
      transaction.add(R.id.content_frame, fragment, String.valueOf(fragment.hashCode()));
      // commitAllowingStateLoss does not throw if the activity state has already been saved.
      transaction.commitAllowingStateLoss();
      return;
    }
    transaction.replace(R.id.content_frame, fragment, String.valueOf(fragment.hashCode()));
    transaction.commitAllowingStateLoss();
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // The back key finishes the screen; other keys get the default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (android.R.id.home == item.getItemId())
    {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}

/*
 * Shows the settings screen in a content frame: a general page when no forum status is cached for
 * the intent's forum id, or that forum's page otherwise. Both cases use a KinChecker preference
 * fragment tagged "SettingsFragment", with arguments saying which case applies. If the support
 * fragment manager already holds a fragment with that tag, it is shown. Otherwise a new fragment
 * is put into the frame through the framework fragment manager.
 */
package com.syledor.tapatalkpro.settings;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.forum.ForumStatus;

import app.client.base.ForumActivity;
import app.client.feature.settings.KinChecker;
import app.client.feature.theme.BackgroundStyler;
import app.shared.core.helper.ForumStatusStore;

public class SettingsActivity
  extends ForumActivity
{
  public String channel = "";
  public ForumStatus forumStatus = null;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    BackgroundStyler.apply(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.content_frame);
    setToolbar(findViewById(R.id.toolbar));
    // A missing channel becomes the empty string.
    if ((this.channel = getIntent().getStringExtra("channel")) == null) {
      this.channel = "";
    }
    int forumId = getIntent().getIntExtra("tapatalk_forum_id", 0);
    // The id is 0 when absent; a null cached status selects the general page.
    this.forumStatus = ForumStatusStore.Holder.instance.getForumStatus(forumId);
    getIntent().getBooleanExtra("from_manage_settings", false);
    if (this.channel == null) {
      this.channel = "";
    }
    FragmentManager fragmentManager = getSupportFragmentManager();
    androidx.fragment.app.FragmentTransaction supportTransaction = fragmentManager.beginTransaction();
    // The existing fragment is looked up by the shared "SettingsFragment" tag.
    Fragment existing = getSupportFragmentManager().findFragmentByTag("SettingsFragment");
    if (existing != null)
    {
      supportTransaction.show(existing);
      supportTransaction.commitAllowingStateLoss();
    }
    else
    {
      ForumStatus status = this.forumStatus;
      PreferenceFragment settingsFragment;
      if (status == null)
      {
        // The value is -1 when absent and is passed on unchanged in the fragment's arguments.
        int scrollToSwitch = getIntent().getIntExtra("scroll_to_which_switch", -1);
        settingsFragment = new KinChecker();
        Bundle args = new Bundle();
        // isOuter true marks the general page; the forum page below sets it false and adds the
        // forum id and a menuId of 0.
        args.putBoolean("isOuter", true);
        args.putInt("scroll_to_which_switch", scrollToSwitch);
        settingsFragment.setArguments(args);
      }
      else
      {
        KinChecker forumSettings = new KinChecker();
        // The forum page gets the status on its field as well as the forum id in its arguments.
        forumSettings.forumStatus = status;
        Bundle args = new Bundle();
        args.putInt("menuId", 0);
        args.putBoolean("isOuter", false);
        args.putInt("tapatalk_forum_id", status.getId());
        forumSettings.setArguments(args);
        settingsFragment = forumSettings;
      }
      FragmentTransaction transaction = getFragmentManager().beginTransaction();
      // The fragment is added when the framework manager has none under the tag, and otherwise it
      // replaces that one; both commits tolerate already saved state.
      if (getFragmentManager().findFragmentByTag("SettingsFragment") == null)
      {
        transaction.add(R.id.content_frame, settingsFragment, "SettingsFragment");
        transaction.commitAllowingStateLoss();
      }
      else
      {
        transaction.replace(R.id.content_frame, settingsFragment, "SettingsFragment");
        transaction.commitAllowingStateLoss();
      }
    }
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == android.R.id.home)
    {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}

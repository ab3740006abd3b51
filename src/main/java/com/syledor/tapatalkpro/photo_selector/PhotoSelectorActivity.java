/*
 * Hosts an image grid fragment and keeps the list of picked image paths, returning them to the
 * caller as the activity result. onCreate reads the limit and options from the launching intent.
 * It seeds the selection from "default_list" in mode 1 or from saved state, and passes all of
 * these as arguments to a newly added ImageGridFragment. The fragment then reports picks through
 * the listener methods, which edit selectedPaths in place. finishWithSelection ends the screen
 * with the accumulated list plus the last path wrapped as an Image.
 */
package com.syledor.tapatalkpro.photo_selector;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.syledor.tapatalkcrackbreey.activity.R;

import base.BaseActivity;
import app.photoselect.ImageGridFragment;

import com.syledor.tapatalkpro.photo_selector.bean.Image;

import java.util.ArrayList;

public class PhotoSelectorActivity
  extends BaseActivity
  implements ImageGridFragment.PhotoSelectListener
{
  /**
   * Upper bound handed on to the grid fragment; onCreate overwrites it from the intent, falling
   * back to 9.
   */
  public int mMaxSelectCount = 9;
  /**
   * Shared by the three listener callbacks and kept across recreation through onSaveInstanceState.
   */
  public ArrayList<String> selectedPaths = new ArrayList();
  
  @Override
  public void addSelected(String path)
  {
    // The contains check keeps each path in the list at most once.
    if (!this.selectedPaths.contains(path)) {
      this.selectedPaths.add(path);
    }
  }
  
  @Override
  public void finishWithSelection(String path)
  {
    Intent intent = new Intent();
    // The tapped path is appended to the accumulated list before the list is sent back.
    this.selectedPaths.add(path);
    // The result carries the whole list under "select_result" and the single tapped path under
    // "image".
    intent.putStringArrayListExtra("select_result", this.selectedPaths);
    intent.putExtra("image", new Image(path));
    setResult(RESULT_OK, intent);
    finish();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mis_activity_default);
    setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
    if (getSupportActionBar() != null)
    {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle(R.string.choose_photo);
    }
    Intent intent = getIntent();
    this.mMaxSelectCount = intent.getIntExtra("max_select_count", 9);
    // A missing mode counts as 1, and a missing camera flag as true.
    int selectMode = intent.getIntExtra("select_count_mode", 1);
    boolean showCamera = intent.getBooleanExtra("show_camera", true);
    // Preselected paths are only taken in mode 1; any other mode starts with an empty list.
    if ((selectMode == 1) && (intent.hasExtra("default_list"))) {
      this.selectedPaths = intent.getStringArrayListExtra("default_list");
    }
    // A recreated screen goes on with the selection it had, as its grid fragment does.
    if (savedInstanceState != null) {
      // A saved list replaces whatever list came from the intent.
      this.selectedPaths = savedInstanceState.getStringArrayList("selected_paths");
    }
    boolean showVideo = intent.getBooleanExtra("show_video", false);
    boolean crop = intent.getBooleanExtra("crop", false);
    // The grid fragment is only added on first creation; afterwards it is restored.
    if (savedInstanceState == null)
    {
      Bundle args = new Bundle();
      args.putInt("max_select_count", this.mMaxSelectCount);
      args.putInt("select_count_mode", selectMode);
      args.putBoolean("show_camera", showCamera);
      // The grid starts from the same selection this activity holds.
      args.putStringArrayList("default_list", this.selectedPaths);
      args.putBoolean("show_video", showVideo);
      args.putBoolean("crop", crop);
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.add(R.id.image_grid, Fragment.instantiate(this, ImageGridFragment.class.getName(), args));
      transaction.commit();
    }
  }
  
  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // Stored under the key that onCreate reads back after recreation.
    outState.putStringArrayList("selected_paths", this.selectedPaths);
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
      // Up navigation cancels, so the caller receives no paths.
      setResult(RESULT_CANCELED);
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
  
  @Override
  public void removeSelected(String path)
  {
    // Removing a path that is not in the list does nothing.
    if (this.selectedPaths.contains(path)) {
      this.selectedPaths.remove(path);
    }
  }
}

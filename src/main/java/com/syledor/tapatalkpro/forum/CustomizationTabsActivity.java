/*
 * Shows a forum's tabs, passed in through the intent, as a drag-sortable list and saves the new
 * order when the user leaves. onCreate resolves the forum from its id extra and shows a one-time
 * tip. It then wraps the tab adapter in a drag-drop manager before attaching it to the
 * RecyclerView. The back key and the Done menu item both go through saveTabOrderAndFinish. That
 * method reads the adapter's current list, stores it keyed by forum id, clears a per-forum flag,
 * posts an update event and closes the screen.
 */
package com.syledor.tapatalkpro.forum;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.view.TapatalkTipView;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.forum.tab.CustomizationTabBean;

import base.BaseActivity;
import app.client.core.database.TabOrderDatabase;
import app.client.core.forum.CustomizationTabAdapter;
import app.client.feature.theme.BackgroundStyler;
import core.shared.common.helper.AppUtils;
import app.common.base.prefs.settings.NotificationSettings;
import app.shared.core.helper.ForumStatusStore;
import core.base.common.util.ThemeHelper;

import java.util.ArrayList;

public class CustomizationTabsActivity extends BaseActivity {
    public CustomizationTabAdapter tabAdapter;
    public Activity activity;
    public ActionBar actionBar;
    public LinearLayoutManager layoutManager;
    public LinearLayout searchResultLayout;
    public ArrayList<CustomizationTabBean> tabs;
    public RecyclerView.Adapter wrappedAdapter;

    public RecyclerView recyclerView;

    public RecyclerViewDragDropManager dragDropManager;
    private static final int resId = R.layout.recyclerview_layout;
    public ForumStatus forumStatus;
    public TapatalkTipView tipView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BackgroundStyler.apply(this);
        super.onCreate(savedInstanceState);
        activity = this;
        Intent intent = getIntent();
        // A missing extra gives id 0. saveTabOrderAndFinish later dereferences forumStatus, so
        // this lookup has to return a status for the id.
        int forumId = intent.getIntExtra("tapatalk_forum_id", 0);
        forumStatus = ForumStatusStore.Holder.instance.getForumStatus(forumId);
        // Unchecked cast of the serialized extra; if the extra is absent, tabs is null and that
        // null is what setData receives.
        tabs = (ArrayList<CustomizationTabBean>) activity.getIntent().getSerializableExtra("customtablist");
        setContentView(resId);
        searchResultLayout = (LinearLayout)findViewById(R.id.searchresult_layout);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        tipView = findViewById(R.id.tip_view);

        if(ThemeHelper.isLightTheme(this)){
            searchResultLayout.setBackgroundResource(R.color.gray_e8);
        }else{
            searchResultLayout.setBackgroundResource(R.color.dark_bg_color);
        }
        SharedPreferences sharedpreferences = NotificationSettings.getPrefs(activity);
        // Defaults to true, so the tip appears on every visit until its close button stores false.
        Boolean ishow = sharedpreferences.getBoolean("show_tip_for_customizationtab", true);
        if (!ishow) {
            tipView.setVisibility(View.GONE);
        }else {
            tipView.setVisibility(View.VISIBLE);
            tipView.setIcon(BackgroundStyler.getThemedResId(activity,R.drawable.setting_icon,R.drawable.setting_icon_dark));
            tipView.setMessageText(getString(R.string.customizationtab_tip_message));

            tipView.setCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipView.setclickStatus(true);
                    SharedPreferences sharedpreferences = NotificationSettings.getPrefs(activity);
                    // commit writes synchronously, so the false flag is already stored before any
                    // later onCreate reads it.
                    sharedpreferences.edit().putBoolean("show_tip_for_customizationtab", false).commit();
                }
            });
        }

        setToolbar(findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setTitle(getString(R.string.customization_tabs));
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        dragDropManager = new RecyclerViewDragDropManager();
        // The cast requires the shadow resource to be a nine-patch; any other drawable type throws
        // ClassCastException here.
        dragDropManager.setDraggingItemShadowDrawable((NinePatchDrawable)ContextCompat.getDrawable(activity, R.drawable.dragsort_shadow));
        tabAdapter = new CustomizationTabAdapter(activity);
        // tabAdapter stays the holder of the tab list that saveTabOrderAndFinish reads back, while
        // the wrapper only adds drag handling.
        wrappedAdapter = dragDropManager.createWrappedAdapter(tabAdapter);      // wrap for dragging
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);  // requires *wrapped* adapter
        // Attached last, once the layout manager and the wrapped adapter are already set on the
        // RecyclerView.
        dragDropManager.attachRecyclerView(recyclerView);

        tabAdapter.setData(tabs);

    }

    @Override
    public boolean onKeyDown(int keyCode,
                             KeyEvent event) {
        // Returning true consumes the back key, so the default finish is replaced and the order is
        // saved on every back press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveTabOrderAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 77777 is the id given to the Done item in onPrepareOptionsMenu.
        if(77777==item.getItemId()){
            saveTabOrderAndFinish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu runs each time the menu is shown; without clear the Done item would
        // be added again on every call.
        menu.clear();
        MenuItem item = menu.add(1, 77777, 0, activity.getString(R.string.done).toUpperCase());
        item.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The save only runs when the adapter exists, and it needs a non-null forumStatus; the event
     * and finish happen either way. For forum id 42, the order is stored under "42" and the
     * preference key becomes "isshow_home_moretab42", set to false.
     */
    public final void saveTabOrderAndFinish(){
        if(tabAdapter!=null){
            ArrayList<CustomizationTabBean> beans = tabAdapter.getData();
            TabOrderDatabase tabDBAdapter = new TabOrderDatabase(CustomizationTabsActivity.this, "forumtaborder.db", null, 2);
            tabDBAdapter.saveTabOrder(String.valueOf(forumStatus.tapatalkForum.getId()), beans);

            String key = "isshow_home_moretab"+forumStatus.tapatalkForum.getId();
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(key, false).apply();
        }
        // Posted even when nothing was saved, so listeners refresh the home tabs after every exit
        // through this method.
        AppUtils.postEventName("com.syledor.tapatalkpro.activity|update_hometab");
        finish();
    }
}

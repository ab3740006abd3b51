/*
 * Shows a forum's member lists as swipeable tabs. onCreate loads the forum for forumId and then
 * its ForumStatus on an IO thread. Back on the main thread, it finishes the activity on an error
 * or a null status, and otherwise calls setupViews. setupViews uses the status to decide which
 * lists to offer and builds matching fragment and title lists in the same order. It passes both
 * lists to MembersPagerAdapter, which the ViewPager and TabLayout share, and a search menu item
 * opens forum search for the loaded forum.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.model.TapatalkForum;

import app.client.base.ForumActivity;
import app.common.lib.util.ListUtils;
import app.shared.base.helper.DarkThemeResources;
import app.shared.core.helper.ForumStatusStore;
import lib.common.base.fragment.BaseFragment;
import shared.app.ui.screen.forum.members.MemberListFragment;
import shared.app.ui.screen.forum.members.MembersPageChangeListener;
import shared.app.ui.screen.forum.members.MembersTabSelectedListener;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MembersContainerActivity extends ForumActivity {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * One fragment per tab, in tab order; filled by setupViews and the same list the pager adapter
     * reads.
     */
    public List<BaseFragment> fragments;


    /**
     * The forum id travels as the tapatalk_forum_id extra; it is an Integer, so a null can be
     * passed in.
     */
    public static void launch(Activity activity, Integer forumId) {
        Intent intent = new Intent(activity, MembersContainerActivity.class);
        intent.putExtra("tapatalk_forum_id", forumId);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_members_container);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar);
        // The load runs in two steps, first the forum and then its status.
        // compose(bindToLifecycle()) ties the subscription to this activity's lifecycle.
        loadTapatalkForum(forumId).flatMap(new Func1<TapatalkForum, Observable<ForumStatus>>() {
            @Override
            public Observable<ForumStatus> call(TapatalkForum tapatalkForum) {
                return ForumStatusStore.Holder.instance.loadForumStatus(MembersContainerActivity.this, tapatalkForum);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(new Subscriber<ForumStatus>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // No tabs can be built without a forum status, so any load failure closes the
                // screen.
                MembersContainerActivity.this.finish();
            }

            @Override
            public void onNext(ForumStatus forumStatus) {
                if (forumStatus == null) {
                    MembersContainerActivity.this.finish();
                } else {
                    setupViews(MembersContainerActivity.this);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 7008 is only an id that onOptionsItemSelected matches against. The item is always shown
        // in the action bar, with an icon chosen for the current theme.
        MenuItem menuItem = menu.add(Menu.NONE, 7008, 0, getString(R.string.forumnavigateactivity_menu_search));
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuItem.setIcon(DarkThemeResources.Holder.instance.getIcon(this, R.drawable.ic_menu_search_dark));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 7008) {
            ForumSearchActivity.start(this, tapatalkForum);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run on the main thread after loading, because it touches views and reads
     * activity.forumStatus; it is called from onNext, which observes on the main thread.
     */
    public static void setupViews(MembersContainerActivity activity) {
        activity.viewPager = (ViewPager) activity.findViewById(R.id.container);
        activity.tabLayout = (TabLayout) activity.findViewById(R.id.tab_layout);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(activity.getString(R.string.members));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // isCanApprove decides both whether the Pending tab exists and the flag that every member
        // fragment receives.
        boolean isModerator = activity.forumStatus.isCanApprove();
        activity.fragments = new ArrayList<>();

        // titles and fragments are appended together, so index i in one matches index i in the
        // other, and the adapter and the tab loop below depend on that.
        List<String> titles = new ArrayList<>();
        titles.add(activity.getString(R.string.all));
        // The All tab is always present and always first. Each tab passes its own int to
        // newInstance: 0 here, 2 for recently joined and 1 for pending.
        activity.fragments.add(MemberListFragment.newInstance(0, isModerator));

        if (activity.forumStatus.isSupportGetMemberList() && activity.forumStatus.isLogin()) {
            titles.add(activity.getString(R.string.recently_join_title));
            activity.fragments.add(MemberListFragment.newInstance(2, isModerator));
        }

        if (isModerator) {
            titles.add(activity.getString(R.string.pending_title));
            activity.fragments.add(MemberListFragment.newInstance(1, isModerator));
        }

        // Example: a guest on a forum with no approval rights gets only All, so the tab bar is
        // hidden. A logged-in moderator on a forum that supports member lists gets All, Recently
        // joined and Pending, in that order.
        if (titles.size() == 1) {
            activity.tabLayout.setVisibility(View.GONE);
        }

        MembersPagerAdapter adapter = activity.new MembersPagerAdapter(activity.getSupportFragmentManager(), activity.fragments, titles);
        activity.viewPager.setAdapter(adapter);
        // The limit equals the tab count, which is at most three, so every page stays loaded while
        // the user switches tabs.
        activity.viewPager.setOffscreenPageLimit(activity.fragments.size());
        activity.viewPager.setBackgroundColor(
                ListUtils.resolveThemedColor(activity, R.color.background_gray_l, R.color.dark_bg_color));
        // Page 0 is selected, which is why the tab loop gives only the first tab the selected text
        // color.
        activity.viewPager.setCurrentItem(0);

        activity.viewPager.addOnPageChangeListener(new MembersPageChangeListener(activity));


        activity.tabLayout.setBackgroundColor(DarkThemeResources.Holder.instance.getTabBackgroundColor(activity));
        DarkThemeResources.Holder.instance.styleTabLayout(activity, activity.tabLayout);

        activity.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        activity.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Clearing first drops any listeners already on the tab layout before setupWithViewPager
        // and the members listener attach theirs.
        activity.tabLayout.clearOnTabSelectedListeners();
        activity.tabLayout.setupWithViewPager(activity.viewPager);

        // Register the tab listener only once
        MembersTabSelectedListener tabSelectedListener = new MembersTabSelectedListener(activity);
        activity.tabLayout.addOnTabSelectedListener(tabSelectedListener);

        // setupWithViewPager creates one tab per adapter page, so getTabCount() equals
        // titles.size() and titles.get(i) stays in range. Each tab gets a custom bold single-line
        // TextView in place of the default label.
        for (int i = 0; i < activity.tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = activity.tabLayout.getTabAt(i);
            if (tab != null) {
                String title = titles.get(i);
                TextView view = new TextView(activity);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
                view.setText(title);
                view.setPadding(10, 0, 0, 10);
                view.setGravity(Gravity.CENTER);
                view.setSingleLine();
                // getDimension returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid
                // scaling it a second time.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.member_search_tab_text_size));
                view.setTypeface(Typeface.DEFAULT_BOLD);
                if (i == 0) {
                    view.setTextColor(DarkThemeResources.Holder.instance.getSelectedTabTextColor(activity));
                } else {
                    view.setTextColor(DarkThemeResources.Holder.instance.getTabTextColor(activity));
                }
                view.setVisibility(View.VISIBLE);
                tab.setCustomView(view);
            }
        }
    }

    /**
     * Serves the prebuilt fragments rather than creating them in getItem. The lists are the same
     * objects setupViews built, assigned by reference.
     */
    public class MembersPagerAdapter extends FragmentStatePagerAdapter {
        public List<BaseFragment> fragments;
        public List<String> titles;

        public MembersPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList, List<String> titlesList) {
            super(fm);
            this.fragments=fragmentList;
            this.titles=titlesList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // setupWithViewPager uses this for the default tab labels, which the loop in
            // setupViews then replaces with custom views.
            return titles.get(position);
        }

    }
}

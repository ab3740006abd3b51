/*
 * Runs the app's home screen: a ViewPager of four or five tab fragments (feed, an optional groups
 * page, inbox, notifications, profile) joined to a TabLayout with custom icon views, badges, a
 * floating button and a feed-update banner that follow the selected page. onCreate prepares
 * preferences and then either handles an external scheme link through ByoLoader or calls
 * initViews, which calls setupTabs. The normal path goes on to start preloads and promotional
 * screens gated by stored timestamps. tabFragments and tabIds are parallel lists indexed by
 * selectedTab. Activity results, permission grants, bus events and new intents are routed to
 * fragments or a snackbar, and signOut wipes stored data before starting ObEntryActivity.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.jauker.widget.BadgeView;
import com.kin.ecosystem.Kin;
import com.kin.ecosystem.common.exception.ClientException;
import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.activity.vip.view.TransitionLightHouseToVipActivity;
import com.syledor.tapatalkpro.activity.vip.view.VipPurchaseActivity;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.directory.account.FollowingGroupsActivity;
import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;
import com.syledor.tapatalkpro.directory.message.TKSelectMemberActivity;
import com.syledor.tapatalkpro.directory.onboarding.ObEntryActivity;
import com.syledor.tapatalkpro.directory.profile.view.EntryProfileFragment;
import com.syledor.tapatalkpro.directory.search.ExploreModel;
import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.createforum.CreateGroupActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.share.TkShareActivity;
import com.syledor.tapatalkpro.view.FloatingActionButton;
import com.tapatalk.base.analytics.TapatalkTracker;
import com.tapatalk.base.cache.dao.TkForumDaoCore;
import com.tapatalk.base.cache.dao.TkForumDaoHelper;
import com.tapatalk.base.config.FunctionConfig;
import com.tapatalk.base.config.TIDSignActionType;
import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.base.network.action.OkTkAjaxAction;
import com.tapatalk.postlib.model.Topic;

import lib.common.base.account.TapatalkId;
import core.base.common.config.AppConfig;
import lib.common.base.cache.disk.DiskCacheManager;
import lib.common.base.cache.disk.FileUtil;
import lib.common.base.cache.prefs.PrefsProvider;
import lib.common.base.cache.prefs.TabPrefs;
import core.shared.common.helper.AppUtils;
import lib.common.base.config.FeedForumStore;
import lib.common.base.fragment.BaseFragment;
import lib.common.base.model.AccountItem;
import lib.common.base.model.Trackable;
import lib.common.base.network.model.AccountHelper;
import lib.common.base.network.model.ActionResult;
import lib.common.base.network.task.AccountTask;
import lib.common.base.network.task.AjaxRequest;
import lib.common.base.tracking.ViewTracker;
import lib.common.base.util.DialogUtils;
import lib.common.base.util.Event;
import lib.common.base.util.Logger;
import lib.common.base.util.ResUtil;
import lib.common.base.util.StringUtils;
import lib.common.base.util.TaskExecutor;
import core.base.common.util.ThemeHelper;
import lib.common.billing.BillingHelper;
import lib.common.billing.IapSkuFunc;
import lib.common.group.loader.FollowingGroupsLoader;
import lib.common.keyvalue.KeyValueStore;
import lib.common.keyvalue.store.PrefsStore;
import lib.ext.user.data.support.helper.UserDataHelper;
import lib.pro.app.action.ByoForumsCallback;
import lib.pro.app.action.ByoLoader;
import lib.pro.app.action.PmLoader;
import lib.pro.app.action.explore.ExploreLoader;
import lib.pro.app.action.explore.ExploreMapper;
import lib.pro.app.action.explore.ExploreOnSubscribe;
import lib.pro.app.action.profile.KinTaskFetcher;
import lib.pro.app.action.profile.KinTaskOnSubscribe;
import lib.pro.app.action.profile.UserInfoAction;
import lib.pro.app.chat.conversation.ConversationPresenter;
import lib.pro.app.home.entry.listener.AccountRefreshCallback;
import lib.pro.app.home.entry.listener.ExplorePreloadSubscriber;
import lib.pro.app.home.entry.listener.FeedTabClickListener;
import lib.pro.app.home.entry.listener.FollowingPreloadSubscriber;
import lib.pro.app.home.entry.listener.GroupsTabClickListener;
import lib.pro.app.home.entry.listener.GuestJoinListener;
import lib.pro.app.home.entry.listener.InboxTabClickListener;
import lib.pro.app.home.entry.listener.NotificationTabClickListener;
import lib.pro.app.home.vip.VipReceiptChecker;
import lib.pro.app.home.vip.VipReceiptSubscriber;
import lib.pro.app.kin.KinManager;
import lib.pro.app.kin.KinNativeOffer;
import app.photoselect.PhotoSelector;
import lib.pro.app.request.PmRequest;
import lib.pro.app.reward.KinRewardTask;
import lib.pro.app.setting.KinSettingUtil;
import lib.pro.app.signin.helper.GoogleSignInHelper;
import app.signin.helper.SignInHelper;
import lib.pro.app.storage.AppPrefs;
import lib.pro.app.storage.InfoDbHelper;
import lib.pro.app.tab.feed.FeedAdapter;
import lib.pro.app.tab.feed.FeedFragment;
import lib.pro.app.tab.feed.config.FeedConfig;
import lib.pro.app.tab.following.FollowingAdapter;
import lib.pro.app.tab.following.FollowingFragment;
import lib.pro.app.tab.forum.ForumListCache;
import lib.pro.app.tab.inbox.MessageFragment;
import lib.pro.app.tab.notification.NotificationFragment;
import lib.pro.app.task.KinTask;
import lib.pro.app.util.DebugUtil;
import lib.pro.app.util.PermissionDialog;
import lib.pro.app.util.StartupHelper;
import lib.pro.app.util.ThemeUtil;
import lib.pro.app.util.pager.HomePagerAdapter;
import base.BaseActivity;
import lib.pro.dialog.EmailConfirmHelper;
import lib.pro.dialog.PromoteProDialog;
import lib.shared.outline.helper.Outlines;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.RunnableFuture;

import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountEntryActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, AppBarLayout.OnOffsetChangedListener {
    /**
     * Static, so it is shared by every instance of this screen; onResume clears it once the
     * current account is no longer a guest.
     */
    public static boolean needCheckGuest;
    public boolean entryFlag;
    public ViewPager viewPager;
    public AppBarLayout appBarLayout;
    public HomePagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Set to this in onCreate and used as the Context for theme checks, dialogs and started
     * screens; it is null until onCreate runs.
     */
    public BaseActivity hostActivity;
    /**
     * Receives expand and collapse calls from onOffsetChanged; onPageSelected points it at the
     * feed fragment when the feed page is chosen and that fragment holds a reference back to this
     * activity.
     */
    public AppBarStateListener appBarStateListener;
    /**
     * Singleton taken in onCreate; it supplies the forum ids handed to the feed fragment and is
     * emptied by signOut.
     */
    public FeedForumStore feedForumStore;
    public FloatingActionButton floatingButton;
    public View feedUpdateView;
    /**
     * When non-null, onResume reports these items to ViewTracker on every resume.
     */
    public Collection<Trackable<Object>> viewTrackables;
    public int pendingCount;
    public ImageView vipImage;
    public BadgeView feedBadge;
    public BadgeView notificationBadge;
    public BadgeView inboxBadge;
    public BadgeView meBadge;
    public View feedTab;
    public Toolbar toolbar;
    public View groupsTab;
    public SharedPreferences preferences;
    public View inboxTab;
    public View notificationTab;
    /**
     * Stays null when the groups tab is turned off in the theme settings; getDefaultTabIndex,
     * openFollowingTab and onKeyDown all decide page positions from whether it is set.
     */
    public FollowingFragment followingFragment;
    public View meTab;
    public EntryProfileFragment profileFragment;
    public ImageView feedTabIcon;
    public FeedFragment feedFragment;
    public ImageView groupsTabIcon;
    public NotificationFragment notificationFragment;
    public ImageView inboxTabIcon;
    public MessageFragment messageFragment;
    public ImageView notificationTabIcon;
    public TapatalkId tapatalkId;
    public ImageView meTabIcon;
    public ByoLoader byoLoader;
    public String forumId;
    /**
     * The message shown by showNewPostSnackbar for "global_newpm"; filled from an activity result
     * or from a "View_PM" intent.
     */
    public PrivateMessage pendingPm;
    /**
     * Id of the last shown tab; getDefaultTabIndex writes the stored id into it and onPause
     * derives it from the selected fragment before saving it.
     */
    public String currentTab = "tab_feed";
    /**
     * Taken while the instance is constructed; onCreate uses it to look fragments up by tag after
     * a recreation.
     */
    public FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Page position shared by tabIds and tabFragments; stays -1 until onCreate computes it, which
     * is why onCreateOptionsMenu checks for a negative value before indexing.
     */
    public int selectedTab = -1;
    /**
     * Cache for getActionBarHeight, where 0 means not yet resolved.
     */
    public int actionBarHeight = 0;
    /**
     * True from onCreate until the end of the first onResume, so the first account refresh of this
     * instance passes true to refreshAccountData and later resumes pass false.
     */
    public boolean firstResume = true;
    public boolean userInfoConfirmed = false;
    /**
     * Set by signOut so that an onResume arriving while the screen is finishing returns before
     * doing any work.
     */
    public boolean signedOut = false;
    public boolean wasPaused = false;
    /**
     * Together with skipUserInfo, read once in onResume to skip one account refresh when the
     * screen was opened from a push with the skip extra.
     */
    public boolean openedFromNotification = false;
    public boolean skipUserInfo = false;
    /**
     * Page fragments in pager order; the string at the same index of tabIds names each one, so
     * both lists must be filled and cleared together.
     */
    public List<BaseFragment> tabFragments = new ArrayList<>();
    public List<String> tabIds = new ArrayList<>();
    /**
     * Raised by the app-tab event; the next onResume rebuilds all pages through setupTabs and
     * lowers it again.
     */
    public boolean appTabsUpdated = false;
    /**
     * Topic id and title used by the snackbar's fallback text and action when no conversation or
     * private message is pending.
     */
    public String topicId = "";
    public String topicTitle = "";
    public boolean needApproval = false;
    /**
     * Tab id requested through the "subtab" extra; setupTabs saves it as the last tab only if a
     * page with that id exists.
     */
    public String pendingTab = "";
    /**
     * Whether the feed-update banner should show on the feed page; hideFeedUpdate hides the view
     * without clearing this flag.
     */
    public boolean feedUpdateVisible = false;
    public boolean fromOnboarding = false;
    /**
     * Conversation state filled by onNewIntent for a "View_PM" intent and read by
     * showNewPostSnackbar.
     */
    public int conversationId = 0;
    public Conversation pendingConversation = null;
    public boolean openConversation = false;
    public boolean openPm = false;

    /**
     * Static, so it works with whatever activity instance it is handed; the result argument is not
     * read, and with refresh false the method does nothing.
     */
    public static void handleAccountRefresh(AccountEntryActivity activity, boolean refresh, ActionResult result) {
        if (refresh) {
            // Once more without the flag: refreshAccountData(true) here hands true back to this
            // method through its callback, and the refreshes never ended.
            activity.refreshAccountData(false);
        }
    }

    /**
     * Resolves the theme's actionBarSize, reads it as a pixel size and stores it in
     * actionBarHeight; the TypedArray must be recycled after the read. A lookup that yields 0
     * leaves the cache at 0, so the lookup repeats on the next call, and -1 is stored when the
     * dimension is missing.
     */
    public int getActionBarHeight() {
        if (this.actionBarHeight == 0) {
            TypedValue tv = new TypedValue();
            this.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
            int[] abSzAttr = new int[]{R.attr.actionBarSize};
            TypedArray typedArray = this.obtainStyledAttributes(tv.data, abSzAttr);
            this.actionBarHeight = typedArray.getDimensionPixelSize(0, -1);
            typedArray.recycle();
        }
        return this.actionBarHeight;
    }

    public void openSearch() {
        Intent intent = new Intent(this, TKSearchContainerActivity.class);
        this.startActivity(intent);
    }

    /**
     * Without a groups page the followed groups open as a separate FollowingGroupsActivity; with
     * one, the pager moves to that fragment's position and its icon is highlighted.
     */
    public void openFollowingTab() {
        if (this.followingFragment == null) {
            FollowingGroupsActivity.start(this);
            if (this.followingFragment != null) {
                TapatalkTracker.getInstance().trackEvent("Viewed Following View");
            }
            return;
        }
        int section = this.tabFragments.indexOf(this.followingFragment);
        this.viewPager.setCurrentItem(section);
        this.updateTabIcons(section);
    }

    /**
     * Only the view is hidden; feedUpdateVisible stays as it was, so setFeedUpdateVisibleView can
     * show the banner again when the feed page returns.
     */
    public final void hideFeedUpdate() {
        this.feedUpdateView.setVisibility(View.GONE);
    }

    /**
     * Builds a small badge anchored at the top centre of its target icon, using the same
     * unselected colours that applyBadgeStyle restores later; applySelectedBadgeStyle swaps in the
     * "_select" backgrounds.
     */
    public final BadgeView createBadgeView() {
        BadgeView badgeView = new BadgeView(this, null, android.R.attr.textViewStyle);
        badgeView.setBadgeGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeView.setBadgeMargin((int) this.getResources().getDimension(R.dimen.account_bageview_maginleft), (int) this.getResources().getDimension(R.dimen.dimen_1), 0, 0);
        badgeView.setBackground((int) this.getResources().getDimension(R.dimen.dimen_8), this.getResources().getColor(R.color.transparent));
        if (ThemeHelper.isLightTheme(this.hostActivity)) {
            badgeView.setBackgroundResource(R.drawable.home_tab_bg);
            badgeView.setTextColor(this.getResources().getColor(R.color.orange_e4671f));
        } else {
            badgeView.setBackgroundResource(R.drawable.home_tab_dark_bg);
            badgeView.setTextColor(this.getResources().getColor(R.color.join_button_color));
        }
        badgeView.setTextSize(8.0f);
        return badgeView;
    }

    /**
     * Guests go to the join screen and confirmed accounts to CreateGroupActivity. An unconfirmed
     * account gets the e-mail check first: status 0 ends there, status 1 shows the "confirmation
     * sent" toast with the stored address and then refreshes the profile, and any other status
     * only refreshes the profile.
     */
    public void createGroup() {
        if (TapatalkId.getInstance().isGuest()) {
            ObJoinActivity.start(this.hostActivity, "data_from_entry_profile", null);
        } else if (!TapatalkId.getInstance().isConfirmed()) {
            EmailConfirmHelper.check(this.hostActivity, returnStatus -> {
                if (returnStatus == 0) {
                    return;
                }
                if (returnStatus == 1) {
                    Toast.makeText(this, getString(R.string.send_confirmemail_message,
                            TapatalkId.getInstance().getEmail()), Toast.LENGTH_SHORT).show();
                }
                this.profileFragment.refreshProfile();
            });
        } else {
            CreateGroupActivity.start(this.hostActivity);
        }
    }

    /**
     * The positive button runs the same confirmation check used by createGroup and toasts only
     * when it reports status 1; the negative button just closes the dialog.
     */
    public void showConfirmEmailDialog() {
        new AlertDialog.Builder(this).setMessage(getString(R.string.confirm_email_message, TapatalkId.getInstance().getEmail()))
                .setPositiveButton(R.string.resend, (dialog, which) -> EmailConfirmHelper.check(this, status -> {
                    if (status == 1) {
                        Toast.makeText(this, getString(R.string.send_confirmemail_message, TapatalkId.getInstance().getEmail()), Toast.LENGTH_SHORT).show();
                    }
                }))
                .setNegativeButton(R.string.ok, null).show();
    }

    /**
     * Without storage permission nothing opens; onRequestPermissionsResult calls this again when a
     * request with code 2 is granted. The picker's result comes back as request code 62067, which
     * onActivityResult turns into a share intent for the first chosen path.
     */
    public void openImagePicker() {
        if (!ResUtil.checkStoragePermission(this)) {
            return;
        }
        PhotoSelector.getInstance().open(this, 62067, false, 1);
    }

    /**
     * Request code 2002 lets onActivityResult start the "new_topic" reward task when the compose
     * flow ends with RESULT_OK.
     */
    public void openNewTopic() {
        Intent intent = new Intent(this, TKSelectForumToComposeTopicActivity.class);
        this.startActivityForResult(intent, 2002);
    }

    /**
     * Works as a two-step permission chain: READ_CONTACTS is requested with code 5, then
     * GET_ACCOUNTS with code 3, and each grant re-enters this method from
     * onRequestPermissionsResult until both are held and EmailContactActivity opens. Below Android
     * M both checks are skipped and the contact screen opens at once.
     */
    public void openInviteContacts() {
        BaseActivity activity = this.hostActivity;
        int contactsGranted;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{"android.permission.READ_CONTACTS"}, 5);
            contactsGranted = 0;
        } else {
            contactsGranted = 1;
        }
        // contactsGranted stands in for a boolean; 0 means a request is pending and the rest waits
        // for the permission callback.
        if (contactsGranted != 0) {
            activity = this.hostActivity;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, "android.permission.GET_ACCOUNTS") != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{"android.permission.GET_ACCOUNTS"}, 3);
            } else {
                Intent intent = new Intent(this.hostActivity, EmailContactActivity.class);
                this.startActivity(intent);
            }
        }
    }

    /**
     * Creates new page fragments, fills tabFragments and tabIds in page order, builds a custom tab
     * view for each, attaches the adapter and the tab listeners, then selects the remembered page.
     * It also runs again from onResume when appTabsUpdated is set, after both lists are cleared.
     */
    public final void setupTabs() {
        // The forum ids go both into the field and into the arguments bundle, so a fragment
        // rebuilt by the system can still read them from its arguments.
        ArrayList<String> ids = this.feedForumStore.getForumIds(this);
        FeedFragment feed = new FeedFragment();
        feed.forumIds = ids;
        Bundle args = new Bundle();
        args.putSerializable("ids", ids);
        feed.setArguments(args);
        this.feedFragment = feed;
        // The groups page exists only when enabled; without it tabIds holds four ids and every
        // later page moves one position left.
        if (ThemeHelper.isGroupsTabEnabled(this)) {
            FollowingFragment following = new FollowingFragment();
            following.hostActivity = this;
            this.followingFragment = following;
        }
        NotificationFragment notification = new NotificationFragment();
        notification.hostActivity = this;
        this.notificationFragment = notification;
        this.messageFragment = new MessageFragment();
        // A "subtab" of "msg", in any letter case, asks for the inbox through pendingTab; any
        // other value is handed to the notification fragment.
        if (this.getIntent() != null) {
            String subTab = this.getIntent().getStringExtra("subtab");
            if (subTab != null) {
                if ("msg".equalsIgnoreCase(subTab)) {
                    this.pendingTab = "tab_inbox";
                } else {
                    this.notificationFragment.subtab = subTab;
                }
            }
        }
        EntryProfileFragment profile = new EntryProfileFragment();
        profile.hostActivity = this;
        this.profileFragment = profile;
        // The order of these calls fixes the page positions: feed, groups if present, inbox,
        // notifications, me. With the groups page the inbox is at 2, without it at 1.
        this.tabFragments.add(this.feedFragment);
        this.tabIds.add("tab_feed");
        if (this.followingFragment != null) {
            this.tabFragments.add(this.followingFragment);
            this.tabIds.add("tab_home");
        }
        this.tabFragments.add(this.messageFragment);
        this.tabIds.add("tab_inbox");
        this.tabFragments.add(this.notificationFragment);
        this.tabIds.add("tab_notification");
        this.tabFragments.add(this.profileFragment);
        this.tabIds.add("tab_me");

        LayoutInflater inflater = (LayoutInflater) this.getSystemService("layout_inflater");
        // All five tab views are inflated even when the groups page is missing; the loop after
        // setupWithViewPager places a view only on a tab whose id is in tabIds, so the groups view
        // then stays unattached.
        for (int i = 0; i < 5; ++i) {
            View tabItem = inflater.inflate(R.layout.account_custom_tab_view, null, false);
            switch (i) {
                case 0: {
                    this.feedTabIcon = (ImageView) tabItem.findViewById(R.id.tab_icon);
                    Drawable feedIcon = ResUtil.getIconDrawable(this, R.drawable.account_icon_feed_dark);
                    // Badges survive a rebuild from onResume; an existing one is reused and only
                    // retargeted at the freshly inflated icon.
                    if (this.feedBadge == null) {
                        this.feedBadge = this.createBadgeView();
                    }
                    this.feedBadge.setTargetView(this.feedTabIcon);
                    this.feedBadge.setVisibility(View.GONE);
                    this.feedTabIcon.setImageDrawable(feedIcon);
                    this.feedTabIcon.setContentDescription(this.getString(R.string.feed));
                    this.feedTab = tabItem;
                    tabItem.setTag(0);
                    break;
                }
                case 1: {
                    this.groupsTabIcon = (ImageView) tabItem.findViewById(R.id.tab_icon);
                    Drawable homeIcon = ResUtil.getIconDrawable(this, R.drawable.account_icon_following_dark);
                    this.groupsTabIcon.setImageDrawable(homeIcon);
                    this.groupsTabIcon.setContentDescription(this.getString(R.string.groups));
                    this.groupsTab = tabItem;
                    tabItem.setTag(1);
                    break;
                }
                case 2: {
                    this.inboxTabIcon = (ImageView) tabItem.findViewById(R.id.tab_icon);
                    Drawable inboxIcon = ResUtil.getIconDrawable(this, R.drawable.account_icon_inbox_dark);
                    if (this.inboxBadge == null) {
                        this.inboxBadge = this.createBadgeView();
                    }
                    this.inboxBadge.setTargetView(this.inboxTabIcon);
                    this.inboxBadge.setVisibility(View.GONE);
                    this.inboxTabIcon.setImageDrawable(inboxIcon);
                    this.inboxTabIcon.setContentDescription(this.getString(R.string.inbox));
                    this.inboxTab = tabItem;
                    tabItem.setTag(2);
                    break;
                }
                case 3: {
                    this.notificationTabIcon = (ImageView) tabItem.findViewById(R.id.tab_icon);
                    Drawable notificationtabIcon = ResUtil.getIconDrawable(this, R.drawable.account_icon_notifications_dark);
                    if (this.notificationBadge == null) {
                        this.notificationBadge = this.createBadgeView();
                    }
                    this.notificationBadge.setTargetView(this.notificationTabIcon);
                    this.notificationBadge.setVisibility(View.GONE);
                    this.notificationTabIcon.setImageDrawable(notificationtabIcon);
                    this.notificationTabIcon.setContentDescription(this.getString(R.string.notifications));
                    this.notificationTab = tabItem;
                    // Called after the notification badge is attached so the stored count shows as
                    // soon as the tabs are built.
                    this.updateNotificationBadge();
                    // These tags hold the loop index, which differs from the page position when
                    // the groups page is missing.
                    this.notificationTab.setTag(3);
                    break;
                }
                case 4: {
                    this.meTabIcon = (ImageView) tabItem.findViewById(R.id.tab_icon);
                    Drawable meIcon = ResUtil.getIconDrawable(this, R.drawable.account_icon_me_dark);
                    this.meTabIcon.setImageDrawable(meIcon);
                    this.meTabIcon.setContentDescription(this.getString(R.string.me));
                    this.meTab = tabItem;
                    tabItem.setTag(4);
                    if (this.meBadge == null) {
                        this.meBadge = this.createBadgeView();
                    }
                    this.meBadge.setTargetView(this.meTabIcon);
                    this.meBadge.setVisibility(View.GONE);
                    break;
                }
            }
        }
        // The me tab gets no click listener here, so taps on it fall to TabLayout's own tab
        // handling.
        this.feedTab.setOnClickListener(new FeedTabClickListener(this));
        if (this.groupsTab != null) {
            this.groupsTab.setOnClickListener(new GroupsTabClickListener(this));
        }
        this.inboxTab.setOnClickListener(new InboxTabClickListener(this));
        this.notificationTab.setOnClickListener(new NotificationTabClickListener(this));
        // A limit of 5 keeps every page, four or five, alive while the user swipes, so fragments
        // keep their state.
        this.viewPager.setOffscreenPageLimit(5);
        this.viewPager.setBackgroundColor(this.getResources().getColor(ThemeHelper.isLightTheme(this.hostActivity) ? R.color.glay_e8e8e8 : R.color.all_black));
        this.pagerAdapter = new HomePagerAdapter<>(this.getSupportFragmentManager(), this.tabFragments);
        this.viewPager.setAdapter(this.pagerAdapter);
        // Both listener sets are cleared before new ones are added because this method can run
        // more than once; otherwise onPageSelected and the tab callbacks would fire once per
        // earlier build.
        this.viewPager.clearOnPageChangeListeners();
        this.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        this.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        this.tabLayout.clearOnTabSelectedListeners();
        // setupWithViewPager creates one tab per adapter page; the loop below then gives each tab
        // its custom view by looking up the tab id at the same index.
        this.tabLayout.setupWithViewPager(this.viewPager);
        String currentIconId = null;
        for (int i = 0; i < this.tabLayout.getTabCount(); ++i) {
            TabLayout.Tab tab = this.tabLayout.getTabAt(i);
            currentIconId = this.tabIds.get(i);
            if (tab == null) continue;
            switch (currentIconId) {
                case "tab_feed": {
                    tab.setCustomView(this.feedTab);
                    break;
                }
                case "tab_inbox": {
                    tab.setCustomView(this.inboxTab);
                    break;
                }
                case "tab_home": {
                    tab.setCustomView(this.groupsTab);
                    break;
                }
                case "tab_notification": {
                    tab.setCustomView(this.notificationTab);
                    break;
                }
                case "tab_me": {
                    tab.setCustomView(this.meTab);
                    break;
                }
            }
        }
        // Saving the pending tab first lets the stored last tab point at it before the default
        // index is computed.
        if (StringUtils.isNotEmpty(this.pendingTab) && this.tabIds.indexOf(this.pendingTab) != -1) {
            TabPrefs.saveLastTab(this, this.pendingTab);
        }
        this.selectedTab = this.getDefaultTabIndex();
        this.viewPager.setCurrentItem(this.selectedTab);
        this.updateTabIcons(this.selectedTab);
        ThemeUtil.styleFab(this, this.floatingButton);
        // The floating button shows only on the inbox page, with the new-message icon; the feed
        // and every other page hide it.
        if ("tab_feed".equals(this.tabIds.get(this.selectedTab))) {
            this.floatingButton.setVisibility(View.GONE);
        } else if ("tab_inbox".equals(this.tabIds.get(this.selectedTab))) {
            this.floatingButton.setImageResource(R.drawable.icon_new_message);
            this.floatingButton.setVisibility(View.VISIBLE);
        } else {
            this.floatingButton.setVisibility(View.GONE);
        }
        // FabClickListener keeps just a weak reference, so the button's listener does not hold the
        // activity.
        this.floatingButton.setOnClickListener(new FabClickListener(this));
        if ("tab_feed".equals(this.tabIds.get(this.selectedTab))) {
            this.setFeedUpdateVisibleView();
        } else {
            this.hideFeedUpdate();
        }
        this.viewPager.addOnPageChangeListener(this);
        // Selection and unselection both go through this listener: selecting stores the position
        // in selectedTab and highlights the icon, and unselecting restores the dark icon and the
        // unselected badge look for the tab's id.
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                AccountEntryActivity.this.updateTabIcons(AccountEntryActivity.this.selectedTab = tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                switch (AccountEntryActivity.this.tabIds.get(tab.getPosition())) {
                    case "tab_feed": {
                        Drawable feedIcon = ResUtil.getIconDrawable(AccountEntryActivity.this, R.drawable.account_icon_feed_dark);
                        AccountEntryActivity.this.feedTabIcon.setImageDrawable(feedIcon);
                        AccountEntryActivity.this.applyBadgeStyle(AccountEntryActivity.this.feedBadge);
                        break;
                    }
                    case "tab_inbox": {
                        Drawable inboxIcon = ResUtil.getIconDrawable(AccountEntryActivity.this, R.drawable.account_icon_inbox_dark);
                        AccountEntryActivity.this.applyBadgeStyle(AccountEntryActivity.this.inboxBadge);
                        AccountEntryActivity.this.inboxTabIcon.setImageDrawable(inboxIcon);
                        break;
                    }
                    // The groups tab has no badge, so only its icon is reset.
                    case "tab_home": {
                        Drawable followingIcon = ResUtil.getIconDrawable(AccountEntryActivity.this, R.drawable.account_icon_following_dark);
                        AccountEntryActivity.this.groupsTabIcon.setImageDrawable(followingIcon);
                        break;
                    }
                    case "tab_notification": {
                        Drawable notificationIcon = ResUtil.getIconDrawable(AccountEntryActivity.this, R.drawable.account_icon_notifications_dark);
                        AccountEntryActivity.this.notificationTabIcon.setImageDrawable(notificationIcon);
                        AccountEntryActivity.this.applyBadgeStyle(AccountEntryActivity.this.notificationBadge);
                        break;
                    }
                    case "tab_me": {
                        Drawable meIcon = ResUtil.getIconDrawable(AccountEntryActivity.this, R.drawable.account_icon_me_dark);
                        AccountEntryActivity.this.meTabIcon.setImageDrawable(meIcon);
                        AccountEntryActivity.this.applyBadgeStyle(AccountEntryActivity.this.meBadge);
                        break;
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * The view lookup and click listener are set up only on the first call. A click does nothing
     * for a VIP, opens the purchase screen with source "TopNavBar" for a signed-in non-guest, and
     * opens the join screen otherwise. The icon shows home_vip only for a signed-in non-guest VIP
     * and join_vip in all other cases.
     */
    public final void updateVipButton() {
        if (this.vipImage == null) {
            this.vipImage = (ImageView) this.findViewById(R.id.home_vip_img);
            this.vipImage.setOnClickListener(view -> {
                if (TapatalkId.getInstance().isVip()) {
                    return;
                }
                if (!TapatalkId.getInstance().isGuest() && TapatalkId.getInstance().isLoggedIn()) {
                    TapatalkTracker.getInstance().trackVipSource("TopNavBar");
                    VipPurchaseActivity.start(this, "TopNavBar");
                    return;
                }
                ObJoinActivity.start(this, "data_from_purchase_activity", null);
            });
        }
        if (!TapatalkId.getInstance().isGuest() && TapatalkId.getInstance().isLoggedIn()) {
            if (TapatalkId.getInstance().isVip()) {
                this.vipImage.setImageResource(R.drawable.home_vip);
            } else {
                this.vipImage.setImageResource(R.drawable.join_vip);
            }
        } else {
            this.vipImage.setImageResource(R.drawable.join_vip);
        }
    }

    /**
     * Shows the banner only when the flag is set and tints its background with a theme colour
     * through an SRC_IN filter; with the flag false it leaves the view as it is.
     */
    public final void setFeedUpdateVisibleView() {
        if (this.feedUpdateVisible) {
            this.feedUpdateView.setVisibility(View.VISIBLE);
            Drawable feedUpdateBg = this.feedUpdateView.getBackground();
            if (feedUpdateBg != null) {
                int backgroundColor = ContextCompat.getColor(this, ThemeUtil.pickByTheme(this, R.color.theme_light_blue_2092f2, R.color.theme_dark_blue_1a75c2));
                feedUpdateBg.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Reads the count stored under "notification_badgenumber" in default preferences, returning
     * early if the badge does not exist yet. Example: 150 shows "99+", 7 shows "7", and 0 or less
     * hides the badge.
     */
    public void updateNotificationBadge() {
        if (this.notificationBadge == null) {
            return;
        }
        int count = PreferenceManager.getDefaultSharedPreferences(this).getInt("notification_badgenumber", 0);
        if (count > 0) {
            this.notificationBadge.setVisibility(View.VISIBLE);
            if (count > 99) {
                this.notificationBadge.setText("99+");
            } else {
                this.notificationBadge.setText(String.valueOf(count));
            }
        } else {
            this.notificationBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Clears account data in many stores and then leaves for ObEntryActivity. The order matters in
     * one place: the stored login type is read before the default preferences are cleared further
     * down, otherwise the Google sign-out would be skipped.
     */
    public void signOut() {
        KeyValueStore keyValueStore = KeyValueStore.instance;
        // The key-value store is wiped only when it has finished loading; both its backing
        // preferences and its in-memory cache are cleared.
        if (keyValueStore.loaded.get()) {
            ((PrefsStore) keyValueStore.backend).prefs.edit().clear().apply();
            keyValueStore.cache.clear();
        }
        KinManager.instance.reload();
        SQLiteDatabase database = null;
        ProgressDialog progressDialog = null;
        // Failing to build or show the progress dialog is ignored, and the dismiss step below
        // checks for null, so sign-out continues without it.
        try {
            progressDialog = DialogUtils.createProgressDialog(this, this.getString(R.string.loading), ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        catch (Exception e) {}
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // valueOf throws for an unknown stored name; the catch logs it and the sign-out
            // continues.
            TIDSignActionType tidSignActionType = TIDSignActionType.valueOf(prefs.getString("tapatalkid_login_type", TIDSignActionType.SIGN_IN.name()));
            if (tidSignActionType.equals(TIDSignActionType.GOOGLE_CONNECT)) {
                new GoogleSignInHelper(this).signOut();
            }
        }
        catch (Exception e) {
            DebugUtil.log(StringUtils.getStackTrace(e), new String[0]);
        }
        // Set before the slow work so that an onResume during this call returns early; the "sign
        // out" flag in per_prefs is removed again by onCreate on the next start.
        this.signedOut = true;
        this.getSharedPreferences("per_prefs", MODE_PRIVATE).edit().putBoolean("tapatalk_user_sign_out", true).apply();
        ThemeHelper.cache = null;
        TkForumDaoCore.clearAllTables();
        DiskCacheManager cacheManager = DiskCacheManager.get(this);
        // The disk cache is emptied by hand: entries are dropped, the size counter reset to 0, and
        // every file in its folder deleted; any failure is printed and the sign-out continues.
        try {
            DiskCacheManager.Store store = cacheManager.store;
            store.entries.clear();
            store.size.set(0L);
            File[] files = store.dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The sign-out request is built from the account helper's login parameters here, before
        // the preference stores below are cleared.
        AccountHelper accountHelper = AccountHelper.from(this);
        accountHelper.addLoginParams(true, true);
        AppUtils.sendRequest(this, "https://sso.forumhub.example/v2/signout", accountHelper.getParams());
        this.feedForumStore.entries.clear();
        TkForumDaoHelper.clear();
        AppConfig.getInstance().getSharedPreferences("com.syledor.tapatalkpro.accountorder", MODE_PRIVATE).edit().clear().apply();
        UserDataHelper.saveInterestTags(this, new ArrayList<InterestTag>(0));
        try {
            ArrayList<String> folders = new ArrayList<String>();
            // getExternalCacheDir can return null; the inner catch then keeps the two internal
            // folders already added, so they are still deleted.
            try {
                String filePath = this.getCacheDir().getPath() + "/app";
                folders.add(filePath + "/longterm/");
                folders.add(filePath + "/session/");
                String externalPath = this.getExternalCacheDir().getPath() + "/app";
                folders.add(externalPath + "/longterm/");
                folders.add(externalPath + "/session/");
            }
            catch (Exception e) {
            }
            for (String item : folders) {
                FileUtil.deleteDir(item);
            }
        }
        catch (Exception e) {
        }
        FileUtil.deleteDir(FileUtil.getCachePath(this));
        FileUtil.deleteDir(FileUtil.getTempPath(this));
        FileUtil.deleteDir(FileUtil.getDownloadPath(this));
        PrefsProvider.getPrefs().edit().clear().apply();
        AppUtils.getPrefs().edit().clear().apply();
        if (this.preferences == null) {
            this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        }
        // commit writes synchronously, unlike the apply calls around it.
        this.preferences.edit().clear().commit();
        // The visible feed is emptied and its cached copy dropped so no item of the signed-out
        // account stays on screen.
        FeedFragment feed = this.feedFragment;
        if (feed != null) {
            FeedAdapter adapter = feed.adapter;
            if (adapter != null) {
                adapter.clearItems();
                feed.adapter.notifyDataSetChanged();
            }
            if (feed.cachedFeed != null) {
                feed.cachedFeed = null;
            }
        }
        this.getSharedPreferences("pushsetting_remote_cache", MODE_PRIVATE).edit().clear().commit();
        this.getSharedPreferences("sig_prefs", MODE_PRIVATE).edit().clear().apply();
        this.getSharedPreferences("connect_tid_prefs", MODE_PRIVATE).edit().clear().apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
        // Deletes every row of the info table; the database is closed in finally even when the
        // statement fails.
        SQLiteOpenHelper helper = InfoDbHelper.getHelper(this);
        try {
            database = helper.getWritableDatabase();
            database.execSQL("delete from info");
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        catch (Exception e) {
        }
        // Pending conversation and private-message loads of the inbox are cancelled so they do not
        // deliver into a signed-out screen.
        MessageFragment message = this.messageFragment;
        if (message != null) {
            ConversationPresenter presenter = message.conversationPresenter;
            if (presenter != null) {
                presenter.loader.cancel();
            }
            PmLoader pmLoader = message.pmLoader;
            if (pmLoader != null) {
                PmRequest request = pmLoader.request;
                if (request != null) {
                    request.cancel();
                }
            }
        }
        AppPrefs.get(this).getPrefs().edit().clear().apply();
        // finish removes this screen from the back stack after ObEntryActivity is started.
        Intent intent = new Intent();
        intent.setClass(this, ObEntryActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Sets the layout, finds the shared views, prepares the app's storage folders, builds the tabs
     * and handles an "explore" deep link. setContentView must come before every findViewById, and
     * setupTabs needs viewPager, tabLayout, floatingButton and feedUpdateView already found.
     */
    public final void initViews() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.account_home_layout);
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.toolbar.setPadding(AppUtils.dpToPx(this, 20.0f), this.toolbar.getPaddingTop(), this.toolbar.getPaddingRight(), this.toolbar.getPaddingBottom());
        this.viewPager = (ViewPager) this.findViewById(R.id.account_home_viewpager);
        this.appBarLayout = (AppBarLayout) this.findViewById(R.id.account_home_appbar);
        this.appBarLayout.addOnOffsetChangedListener(this);
        this.tabLayout = (TabLayout) this.findViewById(R.id.account_home_tablayout);
        this.coordinatorLayout = (CoordinatorLayout) this.findViewById(R.id.coordinator);
        this.floatingButton = (FloatingActionButton) this.findViewById(R.id.float_btn);
        this.feedUpdateView = this.findViewById(R.id.feed_update);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) this.toolbar.getLayoutParams();
        // With SCROLL and ENTER_ALWAYS the toolbar scrolls away with the content and comes back as
        // soon as the user scrolls the other way.
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        this.toolbar.setLayoutParams(params);
        this.setSupportActionBar(this.toolbar);
        this.toolbar.setElevation(0.0f);
        DebugUtil.init(this);
        // The static FileUtil paths are set before the folders are created; mkdir makes one level
        // only, so each parent folder must already exist.
        FileUtil.dataDir = FileUtil.getDataPath(this);
        FileUtil.imageDir = FileUtil.getImagePath(this);
        FileUtil.avatarDir = FileUtil.getAvatarPath(this);
        FileUtil.attachmentDir = FileUtil.getAttachmentPath(this);
        FileUtil.favoriteLogoDir = FileUtil.getDataPath(this) + "/favoriteForumLogo/";
        String cacheFolder = this.getCacheDir() + File.separator + "remote-image-cache" + File.separator;
        File remoteImageCacheDir = new File(cacheFolder);
        if (!remoteImageCacheDir.exists()) {
            remoteImageCacheDir.mkdir();
        }
        FileUtil.remoteImageDir = cacheFolder;
        File dataDir = new File(FileUtil.dataDir);
        if (!dataDir.exists()) {
            dataDir.mkdir();
        }
        File imageDir = new File(FileUtil.imageDir);
        if (!imageDir.exists()) {
            imageDir.mkdir();
        }
        File avatarDir = new File(FileUtil.avatarDir);
        if (!avatarDir.exists()) {
            avatarDir.mkdir();
        }
        File attachmentDir = new File(FileUtil.attachmentDir);
        if (!attachmentDir.exists()) {
            attachmentDir.mkdir();
        }
        File favoriteLogoDir = new File(FileUtil.favoriteLogoDir);
        if (!favoriteLogoDir.exists()) {
            favoriteLogoDir.mkdir();
        }
        File remoteImageDir = new File(FileUtil.remoteImageDir);
        if (!remoteImageDir.exists()) {
            remoteImageDir.mkdir();
        }
        this.setupTabs();
        Intent intent = this.getIntent();
        if (intent != null) {
            String locationTag = intent.getStringExtra("location_tag");
            // True only when the extra is non-empty and equals "explore"; the search screen is
            // started for result 62066, which onActivityResult answers by moving the pager to page
            // 0.
            if (!(StringUtils.isEmpty(locationTag) || !"explore".equals(locationTag))) {
                String searchKey = this.getIntent().getStringExtra("search_key");
                String searchType = this.getIntent().getStringExtra("search_type");
                Intent searchintent = new Intent(this, TKSearchContainerActivity.class);
                searchintent.putExtra("queryKeyword", searchKey);
                searchintent.putExtra("pushSearchType", searchType);
                searchintent.putExtra("schemelink", true);
                this.startActivityForResult(searchintent, 62066);
            }
        }
        this.updateNotificationBadge();
        StringUtils.isEmpty(this.getIntent().getStringExtra("jump_to_pending_forum_id"));
        this.updateVipButton();
    }

    /**
     * Restores the unselected badge look with the same theme colours createBadgeView uses; a null
     * badge is ignored.
     */
    public final void applyBadgeStyle(BadgeView badgeview) {
        if (badgeview == null) {
            return;
        }
        if (ThemeHelper.isLightTheme(this.hostActivity)) {
            badgeview.setBackgroundResource(R.drawable.home_tab_bg);
            badgeview.setTextColor(this.getResources().getColor(R.color.orange_e4671f));
        } else {
            badgeview.setBackgroundResource(R.drawable.home_tab_dark_bg);
            badgeview.setTextColor(this.getResources().getColor(R.color.join_button_color));
        }
    }

    /**
     * Requests user info when the account is neither confirmed nor a guest, or whenever refreshAll
     * is true. Example: onResume passes false, so only an unconfirmed non-guest triggers it, while
     * the 62064 result passes true. On success the profile is refreshed only if the account is
     * confirmed by then; on failure it is refreshed regardless.
     */
    public final void fetchUserInfo(boolean refreshAll) {
        TapatalkId account = TapatalkId.getInstance();
        if (!account.isConfirmed() && !account.isGuest() || refreshAll) {
            new UserInfoAction(this).load(new UserInfoAction.Callback() {
                @Override
                public void onSuccess(ActionResult actionResult, JSONObject result) {
                    if (!account.isConfirmed()) {
                        return;
                    }
                    if (AccountEntryActivity.this.profileFragment != null) {
                        AccountEntryActivity.this.profileFragment.refreshProfile();
                    }
                }

                @Override
                public void onFailure(ActionResult actionResult, JSONObject result) {
                    if (AccountEntryActivity.this.profileFragment != null) {
                        AccountEntryActivity.this.profileFragment.refreshProfile();
                    }
                }

                @Override
                public void onForumsLoaded(ActionResult actionResult, ArrayList<AccountItem> forums) {
                }
            }, true, false, false, false, false);
        }
    }

    /**
     * The member picker is started with code 101 from the feed shortcut and 100 from the inbox;
     * both codes show the new-message snackbar on RESULT_OK, and 100 is also forwarded to the
     * profile fragment.
     */
    public void openNewMessage(boolean isFeedTab) {
        String pmScreen = isFeedTab ? "Feed" : "Inbox";
        TapatalkTracker.getInstance().trackEventProperty("global_pm_click", "View", pmScreen);
        int requestCode = 101;
        if (!isFeedTab) {
            requestCode = 100;
        }
        TKSelectMemberActivity.start(this, requestCode);
    }

    /**
     * A signed-out account never asks for a full refresh. The profile is refreshed at once, then
     * AccountTask runs on TaskExecutor's executor wrapped in a RunnableFuture, and its result
     * reaches AccountRefreshCallback together with the refresh flag.
     */
    public void refreshAccountData(boolean refresh) {
        if (!TapatalkId.getInstance().isLoggedIn()) {
            refresh = false;
        }
        if (this.profileFragment != null) {
            this.profileFragment.refreshProfile();
        }
        AccountTask accountTask = new AccountTask(this);
        AccountRefreshCallback callback = new AccountRefreshCallback(this, refresh);
        AccountTask.ResultHandler resultHandler = new AccountTask.ResultHandler(callback);
        TaskExecutor taskExecutor = TaskExecutor.getInstance();
        RunnableFuture future = TaskExecutor.getInstance().executor.newTaskFor(new AccountTask.Job(5, accountTask, resultHandler), null);
        taskExecutor.executor.execute(future);
    }

    /**
     * Picks the snackbar text and action from the pending state. Example: "global_newconv" with a
     * pending conversation shows its subject; "global_newpm" with a pending message shows its
     * subject; any other case, including a conversation that is null, shows the approval tip when
     * needApproval is set and topicTitle otherwise. The action label is "OK" when approval is
     * needed and "View" otherwise.
     */
    public final void showNewPostSnackbar(String type) {
        CoordinatorLayout container = findViewById(R.id.coordinator);
        String title;
        if ("global_newconv".equals(type) && this.pendingConversation != null) {
            title = this.pendingConversation.getConv_subject();
        } else if ("global_newpm".equals(type)) {
            if (this.pendingPm != null) {
                title = this.pendingPm.getMsgSubject();
            } else {
                title = this.needApproval ? this.getString(R.string.global_new_discussion_needapproval_tip_message) : this.topicTitle;
            }
        } else {
            title = this.needApproval ? this.getString(R.string.global_new_discussion_needapproval_tip_message) : this.topicTitle;
        }
        Snackbar snackbar = Snackbar.make(container, title, Snackbar.LENGTH_LONG);
        snackbar.setAction(this.getString(this.needApproval ? R.string.ok : R.string.view), v -> {
            // The conversation screen gets the conversation, its id as a string, the forum id and
            // a config flag in a map, plus the parsed numeric forum id; openConversation is
            // cleared first so the same push is not acted on twice.
            if ("global_newconv".equals(type)) {
                this.openConversation = false;
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("conversation", this.pendingConversation);
                hashMap.put("conv_id", "" + this.conversationId);
                hashMap.put("fid", this.forumId);
                hashMap.put("need_get_config", true);
                Intent intent = new Intent();
                intent.putExtra("hashmap", hashMap);
                intent.putExtra("viewConvos", true);
                intent.putExtra("tapatalk_forum_id", ResUtil.parseForumId(this.forumId));
                intent.setClass(this.hostActivity, TkConversationActivity.class);
                this.hostActivity.startActivity(intent);
            } else if ("global_newpm".equals(type)) {
                // The private-message screen receives the message and the parsed forum id in a
                // bundle; openPm is cleared first.
                this.openPm = false;
                Intent intent = new Intent();
                intent.setClass(this.hostActivity, PMContentActivity.class);
                Bundle extras = new Bundle();
                extras.putSerializable("PrivateMessage", this.pendingPm);
                extras.putInt("tapatalk_forum_id", ResUtil.parseForumId(this.forumId));
                intent.putExtra("need_get_config", true);
                intent.putExtras(extras);
                this.hostActivity.startActivity(intent);
            } else if (!this.needApproval) {
                Topic topic = new Topic();
                topic.setId(this.topicId);
                topic.setTitle(this.topicTitle);
                throw new NullPointerException();
            }
        });

        // Negative vertical padding of 5 dp tightens the bar, and the duration of 15 seconds
        // replaces the LENGTH_LONG given to make.
        View actionSnackbarView = snackbar.getView();
        actionSnackbarView.setPadding(AppUtils.dpToPx(this, 5.0F), AppUtils.dpToPx(this, -5.0F), AppUtils.dpToPx(this, 5.0F), AppUtils.dpToPx(this, -5.0F));
        snackbar.setDuration(15 * 1000);
        snackbar.show();
    }

    /**
     * The checks are not chained with else, so one result can trigger several of them. A result
     * code of 62057 signs out whatever the request code was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentRes) {
        super.onActivityResult(requestCode, resultCode, intentRes);
        if (resultCode == 62057) {
            this.signOut();
        }
        // After this request the profile is refreshed and a forum-list update event is posted with
        // a null list.
        if (requestCode == 62055) {
            if (this.profileFragment != null) {
                this.profileFragment.refreshProfile();
                Event loginEvent = new Event("com.syledor.tapatalkpro.activity|update_forum_list");
                loginEvent.getParams().put("forum_list", null);
                AppUtils.postEvent(loginEvent);
            }
        }
        if (requestCode == 62056 && this.notificationFragment != null) {
            this.notificationFragment.onActivityResult(requestCode, resultCode, intentRes);
        }
        if (requestCode == 100 || requestCode == 1001 || requestCode == 1000) {
            this.profileFragment.onActivityResult(requestCode, resultCode, intentRes);
        }
        // Both member-picker codes end here with RESULT_OK: the returned message and forum id are
        // stored, then the snackbar offers to open it.
        if ((requestCode == 100 || requestCode == 101) && resultCode == RESULT_OK) {
            this.pendingPm = (PrivateMessage) intentRes.getSerializableExtra("pm");
            this.forumId = intentRes.getStringExtra("fid");
            this.showNewPostSnackbar("global_newpm");
        }
        if (requestCode == 62064) {
            this.fetchUserInfo(true);
        }
        // Returning from either search screen moves the pager back to the first page.
        if (requestCode == 62065 || requestCode == 62066) {
            if (this.pagerAdapter != null && this.viewPager != null) {
                this.viewPager.setCurrentItem(0);
            }
        }
        // Only the first selected path is used; an empty or missing list builds no share intent.
        if (requestCode == 62067 && intentRes != null) {
            ArrayList<String> paths = intentRes.getStringArrayListExtra("select_result");
            Image image = paths == null || paths.isEmpty() ? null : new Image(paths.get(0));
            if (image != null) {
                Intent shareIntent = image.getSharableIntent();
                shareIntent.setClass(this, TkShareActivity.class);
                shareIntent.setAction("android.intent.action.SEND");
                shareIntent.putExtra("trackevent_value", "shortcut_create_photo");
                this.startActivity(shareIntent);
            }
        }
        // These codes belong to the feed fragment and are passed straight to it.
        if (4097 == requestCode || 4098 == requestCode) {
            this.feedFragment.onActivityResult(requestCode, resultCode, intentRes);
        }
        // A reward task starts only when the compose flow succeeded and KinManager still holds a
        // "new_topic" task.
        if (2002 == requestCode && RESULT_OK == resultCode && KinManager.instance.hasTask("new_topic")) {
            new KinRewardTask(this, "new_topic").start();
        }
    }

    /**
     * The menu is invalidated so onCreateOptionsMenu builds it again for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.invalidateOptionsMenu();
    }

    /**
     * Two paths: an external VIEW link carrying scheme data is handled through ByoLoader and
     * returns early, skipping everything after it; otherwise the views are built and the start-up
     * checks run. Most checks read or write timestamps in default preferences to limit how often
     * they fire.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so every view inflated afterwards uses it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        this.setBackButtonEnabled(false);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.feedForumStore = FeedForumStore.Holder.instance;
        FeedConfig feedConfig = FeedConfig.Holder.instance;
        // The feed's shared recycled-view pools are cleared so the new feed does not reuse item
        // views left in them by an earlier instance.
        RecyclerView.RecycledViewPool firstPool = feedConfig.firstPool;
        if (firstPool != null) {
            firstPool.clear();
        }
        RecyclerView.RecycledViewPool secondPool = feedConfig.secondPool;
        if (secondPool != null) {
            secondPool.clear();
        }
        // After a recreation the fragments are found again by tag; setupTabs later assigns new
        // instances to these same fields.
        if (savedInstanceState != null) {
            this.feedFragment = (FeedFragment) this.fragmentManager.findFragmentByTag("FEED");
            this.followingFragment = (FollowingFragment) this.fragmentManager.findFragmentByTag("CATEGORY");
            this.profileFragment = (EntryProfileFragment) this.fragmentManager.findFragmentByTag("PROFILE");
            this.notificationFragment = (NotificationFragment) this.fragmentManager.findFragmentByTag("NOTIFICATION");
            this.messageFragment = (MessageFragment) this.fragmentManager.findFragmentByTag("MESSAGE");
        }
        this.hostActivity = this;
        this.signedOut = false;
        this.firstResume = true;
        this.tapatalkId = TapatalkId.getInstance();
        this.openedFromNotification = getIntent().getBooleanExtra("notification_subforum_push", false);
        this.skipUserInfo = getIntent().getBooleanExtra("skip_get_user_info", false);
        // These extras choose the tab to save as the last visited one; they run before
        // getDefaultTabIndex is called below.
        if (getIntent().getBooleanExtra("fromOnboarding", false)) {
            TabPrefs.saveLastTab(this, "tab_feed");
            this.fromOnboarding = true;
        }
        if (getIntent().getBooleanExtra("add_favoriate", false)) {
            TabPrefs.saveLastTab(this, "tab_feed");
        }
        if (getIntent().getBooleanExtra("chatcatroom", false)) {
            TabPrefs.saveLastTab(this, "tab_inbox");
        }
        // "notification_you" stores 0 and "notification_subscription" stores 1 as the notification
        // page's last visited section, and both open the notification tab.
        if ("notification_you".equals(getIntent().getStringExtra("notificationtab"))) {
            SharedPreferences uiSetting = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = uiSetting.edit();
            editor.putInt("notification_lastvisit", 0);
            editor.apply();
            TabPrefs.saveLastTab(this, "tab_notification");
        }
        if ("notification_subscription".equals(getIntent().getStringExtra("notificationtab"))) {
            SharedPreferences uiSetting = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = uiSetting.edit();
            editor.putInt("notification_lastvisit", 1);
            editor.apply();
            TabPrefs.saveLastTab(this, "tab_notification");
        }
        // On a fresh start followingFragment is still null here, so positions after the feed come
        // out shifted as if the groups page were absent; setupTabs computes the index again once
        // the fragments exist.
        this.selectedTab = getDefaultTabIndex();

        // Removes a fixed set of obsolete keys and resets "email_resend_status" to "0" on each
        // start; any failure is ignored.
        try {
            if (this.preferences == null) {
                this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
            }
            SharedPreferences.Editor editor = this.preferences.edit();
            if (this.preferences.contains("ttidpassword")) {
                editor.remove("ttidpassword");
            }
            if (this.preferences.contains("oauthpassword")) {
                editor.remove("oauthpassword");
            }
            if (this.preferences.contains("isNotification")) {
                editor.remove("isNotification");
            }
            if (this.preferences.contains("notification_register")) {
                editor.remove("notification_register");
            }
            if (this.preferences.contains("default_notification_num")) {
                editor.remove("default_notification_num");
            }
            if (this.preferences.contains("feedsettings_photosonly")) {
                editor.remove("feedsettings_photosonly");
            }
            if (this.preferences.contains("feed_photosonly")) {
                editor.remove("feed_photosonly");
            }
            if (this.preferences.contains("tapstream_fids")) {
                editor.remove("tapstream_fids");
            }
            if (this.preferences.contains("target_tab_after_onboarding")) {
                editor.remove("target_tab_after_onboarding");
            }
            if (this.preferences.contains("is_inner_login_tapatalk")) {
                editor.remove("is_inner_login_tapatalk");
            }
            if (this.preferences.contains("upgrade_tip_show")) {
                editor.remove("upgrade_tip_show");
            }
            editor.putString("email_resend_status", "0");
            editor.apply();
        } catch (Exception e) {
        }
        try {
            SharedPreferences.Editor editor = this.getSharedPreferences("per_prefs", MODE_PRIVATE).edit();
            editor.remove("should_show_profile_hint");
            editor.apply();
        } catch (Exception e) {
        }
        // Clears the sign-out marker that signOut writes.
        try {
            this.getSharedPreferences("per_prefs", MODE_PRIVATE).edit().remove("tapatalk_user_sign_out").apply();
        } catch (Exception e) {
        }
        // Runs once per install: the Google Play services version code, 0 when the package is
        // missing, is tracked, then the flag is stored as false.
        boolean trackGoogleService = this.getSharedPreferences("per_prefs", MODE_PRIVATE).getBoolean("track_google_service", true);
        if (trackGoogleService) {
            int googleServiceVersion = 0;
            try {
                googleServiceVersion = this.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
            } catch (Exception e) {
            }
            TapatalkTracker.getInstance().trackEventProperty("Google_service_version", "Google_service_version", googleServiceVersion);
            this.getSharedPreferences("per_prefs", MODE_PRIVATE).edit().putBoolean("track_google_service", false).apply();
        }
        // Records the current time in whole seconds the first time, when the push flag is on and
        // no time is stored yet; the GMT zone does not change getTimeInMillis.
        int time;
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("need_createeditprofilepush", true)
                && !PreferenceManager.getDefaultSharedPreferences(this).contains("notification_editprofiletime")) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("gmt"));
            time = Integer.parseInt(Long.valueOf(calendar.getTimeInMillis() / 1000L).toString());
            SharedPreferences profileprefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = profileprefs.edit();
            editor.putInt("notification_editprofiletime", time);
            editor.commit();
        }
        this.getActionBarHeight();
        if (this.getIntent() != null && !StringUtils.isEmpty(this.getIntent().getStringExtra("amplitudeType"))) {
            TapatalkTracker.getInstance().trackFromType(this.getIntent().getStringExtra("amplitudeType"));
        }
        ArrayList<TapatalkForum> forumList = ForumListCache.cachedForums;
        if (forumList != null) {
            forumList.clear();
        }
        FileUtil.deleteDir(FileUtil.getOldCachePath(this));
        StartupHelper.init(this);
        String schemeAction = getIntent().getStringExtra("scheme_intentAction");
        String schemeData = getIntent().getStringExtra("scheme_intentDatas");
        // Only a VIEW action with scheme data takes this path; the ByoLoader callback does
        // nothing.
        if (schemeAction != null && schemeAction.equalsIgnoreCase("android.intent.action.VIEW") && schemeData != null) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.byoLoader = new ByoLoader(this, "byo", () -> {
            });
            this.initViews();
            ByoLoader loader = this.byoLoader;
            // Scheme data: "<key>=<rid>?fid=..&uid=..&un=..&pw=..&udn=..", values may be comma separated
            if (schemeData.contains("?")) {
                // Example: "r=abc?fid=1,fid=2&uid=9" gives rid "abc"; the query contains "&", so
                // the pairs "fid=1,fid=2" and "uid=9" are checked, the first splits on commas into
                // two values, and forumIds becomes [1, 2] while userIds becomes [9].
                String[] parts = schemeData.split("\\?");
                loader.rid = parts[0].split("\\=")[1];
                if (parts.length > 1) {
                    String query = parts[1];
                    if (query.contains("&")) {
                        String[] pairs = query.split("\\&");
                        for (int i = 0; i < pairs.length; i++) {
                            String pair = pairs[i];
                            // A comma list is read value by value; a value without one of the five
                            // keys, such as "2" in "fid=1,2", is dropped.
                            if (pair.contains(",")) {
                                String[] values = pair.split("\\,");
                                for (int j = 0; j < values.length; j++) {
                                    if (values[j].contains("fid=")) {
                                        loader.forumIds.add(values[j].split("fid=")[1]);
                                    }
                                    if (values[j].contains("uid=")) {
                                        loader.userIds.add(values[j].split("uid=")[1]);
                                    }
                                    if (values[j].contains("un=")) {
                                        loader.userNames.add(values[j].split("un=")[1]);
                                    }
                                    if (values[j].contains("pw=")) {
                                        loader.passwords.add(values[j].split("pw=")[1]);
                                    }
                                    if (values[j].contains("udn=")) {
                                        loader.displayNames.add(values[j].split("udn=")[1]);
                                    }
                                }
                            } else {
                                if (pair.contains("fid=")) {
                                    loader.forumIds.add(pair.split("fid=")[1]);
                                }
                                if (pair.contains("uid=")) {
                                    loader.userIds.add(pair.split("uid=")[1]);
                                }
                                if (pair.contains("un=")) {
                                    loader.userNames.add(pair.split("un=")[1]);
                                }
                                if (pair.contains("pw=")) {
                                    loader.passwords.add(pair.split("pw=")[1]);
                                }
                                if (pair.contains("udn=")) {
                                    loader.displayNames.add(pair.split("udn=")[1]);
                                }
                            }
                        }
                    } else if (query.contains(",")) {
                        String[] values = query.split("\\,");
                        for (int i = 0; i < values.length; i++) {
                            if (values[i].contains("fid=")) {
                                loader.forumIds.add(values[i].split("fid=")[1]);
                            }
                            if (values[i].contains("uid=")) {
                                loader.userIds.add(values[i].split("uid=")[1]);
                            }
                            if (values[i].contains("un=")) {
                                loader.userNames.add(values[i].split("un=")[1]);
                            }
                            if (values[i].contains("pw=")) {
                                loader.passwords.add(values[i].split("pw=")[1]);
                            }
                            if (values[i].contains("udn=")) {
                                loader.displayNames.add(values[i].split("udn=")[1]);
                            }
                        }
                    } else {
                        if (query.contains("fid=")) {
                            loader.forumIds.add(query.split("fid=")[1]);
                        }
                        if (query.contains("uid=")) {
                            loader.userIds.add(query.split("uid=")[1]);
                        }
                        if (query.contains("un=")) {
                            loader.userNames.add(query.split("un=")[1]);
                        }
                        if (query.contains("pw=")) {
                            loader.passwords.add(query.split("pw=")[1]);
                        }
                        if (query.contains("udn=")) {
                            loader.displayNames.add(query.split("udn=")[1]);
                        }
                    }
                    // Joins the collected forum ids with commas onto loader.fidParam: [1, 2]
                    // appends "1," and then "2".
                    for (int i = 0; i < loader.forumIds.size(); i++) {
                        if (i < loader.forumIds.size() - 1) {
                            loader.fidParam = new StringBuilder().append(loader.fidParam).append(loader.forumIds.get(i)).append(",").toString();
                        } else {
                            loader.fidParam = loader.fidParam + loader.forumIds.get(i);
                        }
                    }
                    loader.url = new StringBuilder("https://directory.forumhub.example/get_forums_by_byo_accounts.php?rid=")
                            .append(loader.rid).append("&fid=").append(loader.fidParam).append("&").append(AppUtils.getDeviceParams()).toString();
                }
            }
            // The request is sent even when the data held no "?" and no fields were parsed; any
            // exception is ignored.
            try {
                Activity loaderActivity = this.byoLoader.activity;
                new OkTkAjaxAction(loaderActivity).request(this.byoLoader.url, new ByoForumsCallback(this.byoLoader));
            } catch (Exception e) {
            }
            return;
        }
        this.initViews();
        // The activation push opens this screen with the extra to ask for the e-mail confirmation.
        if (getIntent().getBooleanExtra("show_confirm_email_dialog", false)) {
            this.showConfirmEmailDialog();
        }
        // A visitor who is not logged in is joined silently as a guest.
        if (!this.tapatalkId.isLoggedIn()) {
            new SignInHelper(this).silentJoin(null, new GuestJoinListener(this));
        }
        AppUtils.refreshForumList(this, false);
        // A link from another program that starts the app opens as onNewIntent opens it for the running screen
        // (a copy: onNewIntent readdresses the Intent it is given to the forum screen).
        if (savedInstanceState == null && "android.intent.action.VIEW".equals(getIntent().getAction())) {
            this.onNewIntent(new Intent(getIntent()));
        }
        this.sendBroadcast(new Intent("com.tapatalk.reboot"));
        // When the stored version code is at least 553, the forum-config refresh time is reset
        // once it is more than a day old; a lower code, including 0 on a first start, resets the
        // entry outright. The current version code is stored afterwards.
        int lastVersionCode = PreferenceManager.getDefaultSharedPreferences(this).getInt("last_version_code", 0);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (lastVersionCode >= 553) {
            long refreshTime = prefs.getLong("should_refresh_forum_config", 0L);
            if (refreshTime != 0L && System.currentTimeMillis() - refreshTime > DateUtils.DAY_IN_MILLIS) {
                Outlines.resetPreference(prefs, "should_refresh_forum_config");
            }
        } else {
            Outlines.resetEditorEntry(prefs.edit(), "should_refresh_forum_config");
        }
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("last_version_code", versionCode).apply();
        PreferenceManager.getDefaultSharedPreferences(this).getLong("debug_dialog_last_show_time", 0L);
        SharedPreferences newMsgPrefs = UserDataHelper.getPrefs();
        // The confirm flag is read before the user-data preferences are cleared on the next line;
        // a missing key counts as false.
        this.userInfoConfirmed = !newMsgPrefs.contains("check_confirm_userinfo") ? false : newMsgPrefs.getBoolean("check_confirm_userinfo", false);
        UserDataHelper.getPrefs().edit().clear().apply();
        if (!this.fromOnboarding) {
            ResUtil.checkLocationPermission(this);
        }
        long lastPreloadTime = PreferenceManager.getDefaultSharedPreferences(this).getLong("last_preload_tk_explore_timemills", 0);
        ExploreModel cacheModel = (ExploreModel) DiskCacheManager.get(this).read("tk_explore_v1");
        boolean allowPreload = true;
        // Explore data is preloaded unless the cache holds categories and the last preload lies
        // within the past day and not in the future. Example: a non-empty cache loaded two hours
        // ago skips it; a stored time ahead of the clock forces it.
        if (cacheModel != null && !AppUtils.isEmpty(cacheModel.getCategoriesList()) && System.currentTimeMillis() - lastPreloadTime < DateUtils.DAY_IN_MILLIS && System.currentTimeMillis() >= lastPreloadTime) {
            allowPreload = false;
        }
        if (allowPreload) {
            ExploreLoader exploreLoader = new ExploreLoader(this.hostActivity);
            Observable.create(new ExploreOnSubscribe(exploreLoader), Emitter.BackpressureMode.BUFFER).observeOn(Schedulers.io()).map(new ExploreMapper(exploreLoader)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.bindToLifecycle()).subscribe(new ExplorePreloadSubscriber(this));
        }
        long lastFollowingSelectPreload = PreferenceManager.getDefaultSharedPreferences(this).getLong("global_pm_last_preload_all_groups_following_list_time_v1", 0);
        allowPreload = true;
        // A stored time of 0 also suppresses this preload, so it runs only once a non-zero time is
        // stored and either more than a day has passed or that time lies ahead of the clock.
        if (lastFollowingSelectPreload == 0 || System.currentTimeMillis() - lastFollowingSelectPreload < DateUtils.DAY_IN_MILLIS && System.currentTimeMillis() >= lastFollowingSelectPreload) {
            allowPreload = false;
        }
        if (allowPreload) {
            new FollowingGroupsLoader(this).load(1, 500).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.bindToLifecycle()).subscribe(new FollowingPreloadSubscriber(this));
        }
        Logger.log(Log.VERBOSE, "jsmith", "account activity start finish activity");
        long nowMillis = System.currentTimeMillis();
        long lastCheckReceiptMills = PreferenceManager.getDefaultSharedPreferences(this).getLong("vip_last_check_receipt_time_mills_v1", 0);
        allowPreload = true;
        // The receipt check runs at most once per 86400000 ms, one day, unless the stored time is
        // not before now.
        if (nowMillis - lastCheckReceiptMills < 86400000L && nowMillis > 0L && nowMillis > lastCheckReceiptMills) {
            allowPreload = false;
        }
        if (allowPreload) {
            VipReceiptChecker vipReceiptChecker = new VipReceiptChecker(this, null);
            BillingHelper.instance.checkReceipt(vipReceiptChecker.activity).compose(vipReceiptChecker.activity.bindToLifecycle()).subscribe(new VipReceiptSubscriber(vipReceiptChecker));
        }
        TapatalkTracker tapatalkTracker = TapatalkTracker.getInstance();
        String eventValue = "true";
        // Reports whether location permission is held and whether Play services answer with 0,
        // which is ConnectionResult.SUCCESS.
        boolean ifGranted = ResUtil.checkLocationPermission(this);
        tapatalkTracker.trackEventProperty("dev_location_granted_status", "dev_location_enabled", ifGranted ? "true" : "false");
        tapatalkTracker = TapatalkTracker.getInstance();
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) != 0) {
            eventValue = "false";
        }
        tapatalkTracker.trackEventProperty("dev_google_api_status", "dev_google_api_accessable", eventValue);
        // With in-app billing on, the service is checked and the SKU list fetched; each list that
        // arrives triggers processKey, and errors are ignored.
        if (AppConfig.getInstance().iapEnabled) {
            BillingHelper billingHelper = BillingHelper.instance;
            Observable observable = billingHelper.checkServiceAvailable(this).flatMap(new IapSkuFunc(billingHelper));
            observable.subscribe(new Subscriber<List>() {
                @Override
                public void onNext(List list) {
                    Outlines.processKey("vip_purchase_sku_type");
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        }
        boolean showPromotePro;
        // The promotion needs a non-VIP account on a build that is neither pro nor channel, a
        // stored show time that is non-zero, at least the configured "promotePro" seconds since
        // then (3888000 by default, 45 days), and the named package not installed.
        if (!TapatalkId.getInstance().isVip()
                && !AppConfig.getInstance().isProVersion
                && !AppConfig.getInstance().isChannelBuild) {
            long lastShowPromoteTime = PreferenceManager.getDefaultSharedPreferences(this).getLong("show_promote_pro_time", 0L);
            long currentTimeMillis = System.currentTimeMillis();
            if (lastShowPromoteTime != 0L
                    && (currentTimeMillis - lastShowPromoteTime) / 1000 >= TapatalkId.getInstance().config.getLong("promotePro", 3888000L)) {
                PackageInfo packageInfo;
                try {
                    packageInfo = getPackageManager().getPackageInfo("com.syledor.tapatalkHD", 0);
                } catch (Exception e) {
                    Logger.logException(e);
                    packageInfo = null;
                }
                showPromotePro = packageInfo == null;
            } else {
                showPromotePro = false;
            }
        } else {
            showPromotePro = false;
        }
        if (showPromotePro) {
            PromoteProDialog promoteProDialog = new PromoteProDialog(this);
            // The dialog is built once per PromoteProDialog, with its close and download buttons
            // handled by that object, and is shown only while the activity is not finishing.
            if (!promoteProDialog.activity.isFinishing()) {
                if (promoteProDialog.dialog == null) {
                    View view = promoteProDialog.activity.getLayoutInflater().inflate(R.layout.promote_pro_dialog, null);
                    view.findViewById(R.id.close).setOnClickListener(promoteProDialog);
                    View downloadView = view.findViewById(R.id.download);
                    downloadView.setOnClickListener(promoteProDialog);
                    Object background = ResUtil.getValueByTheme(promoteProDialog.activity,
                            Integer.valueOf(R.drawable.bg_rectangle_blue_frame),
                            Integer.valueOf(R.drawable.bg_rectangle_blue_frame_dark));
                    downloadView.setBackgroundResource(((Number) background).intValue());
                    AlertDialog.Builder builder = new AlertDialog.Builder(promoteProDialog.activity);
                    builder.setView(view);
                    builder.setOnDismissListener(promoteProDialog);
                    promoteProDialog.dialog = builder.create();
                }
                Dialog dialog = promoteProDialog.dialog;
                if (dialog != null) {
                    dialog.show();
                }
                TapatalkTracker.getInstance().trackEvent("Promote Pro View");
            }
        } else {
            boolean showMonthlyAlert = false;
            boolean showLightHouse;
            if (!TapatalkId.getInstance().isVip()) {
                AppConfig application = AppConfig.getInstance();
                if (!application.isProVersion && !application.isChannelBuild) {
                    long eventTime = PreferenceManager.getDefaultSharedPreferences(this).getLong("last_display_transition_vip_time_mills", 0L);
                    // The lighthouse interval is at least 604800 seconds, seven days, even if the
                    // config asks for less. It fires when that much time has passed, when the
                    // stored time is not behind the clock, or when nothing is stored, and also
                    // needs in-app billing and a lighthouse account.
                    long alertInterval = Math.max(604800L, TapatalkId.getInstance().config.getLong("lightHousePopup", 604800L));
                    long currentTimeMillis = System.currentTimeMillis();
                    showLightHouse = ((currentTimeMillis - eventTime) / 1000L >= alertInterval || currentTimeMillis <= eventTime || eventTime == 0L)
                            && AppConfig.getInstance().iapEnabled && TapatalkId.getInstance().isLightHouseUser();
                } else {
                    showLightHouse = false;
                }
            } else {
                showLightHouse = false;
            }
            if (showLightHouse) {
                TapatalkTracker.getInstance().trackVipSource("Lighthouse");
                startActivity(new Intent(this, TransitionLightHouseToVipActivity.class));
            } else {
                // The monthly alert targets a signed-in non-guest who is not subscribed, on trial
                // or a lighthouse user. Example: a stored time 31 days ago gives 2678400 seconds,
                // which meets the default 2592000, so the alert is due.
                if (!TapatalkId.getInstance().isGuest() && TapatalkId.getInstance().isLoggedIn()) {
                    AppConfig application = AppConfig.getInstance();
                    if (!application.isProVersion && !application.isChannelBuild && !TapatalkId.getInstance().isSubscribed()
                            && !TapatalkId.getInstance().isTrial() && !TapatalkId.getInstance().isLightHouseUser()) {
                        long eventTime = PreferenceManager.getDefaultSharedPreferences(this).getLong("last_display_monthly_vip_alert_time_mills", 0L);
                        long alertInterval = TapatalkId.getInstance().config.getLong("monthlyVIPAlert", 2592000L);
                        long currentTimeMillis = System.currentTimeMillis();
                        if ((currentTimeMillis - eventTime) / 1000L >= alertInterval || currentTimeMillis <= eventTime || eventTime == 0L) {
                            showMonthlyAlert = true;
                        }
                    }
                }
                // The show time is stored before the purchase screen opens; coming from onboarding
                // skips the alert without storing a time, so it stays due on a later start.
                if (showMonthlyAlert && !this.fromOnboarding) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit()
                            .putLong("last_display_monthly_vip_alert_time_mills", System.currentTimeMillis()).apply();
                    TapatalkTracker.getInstance().trackVipSource("MonthlyAlert");
                    VipPurchaseActivity.start(this, "MonthlyAlert");
                }
            }
        }
    }

    /**
     * Items of group 0 are removed first so a rebuild does not duplicate them. Ids 1000, 1001,
     * 8007 and 8008 are handled in onOptionsItemSelected, and "mark all read" appears only while
     * the notification page is selected; onPageSelected invalidates the menu so this runs again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.removeGroup(0);
        MenuItem searchMenu = menu.add(0, 1000, 0, R.string.menu_search);
        searchMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        searchMenu.setIcon(ResUtil.getThemedIcon(this, R.drawable.ic_menu_search_dark));
        MenuItem moreMenu = menu.add(0, 1001, 1, R.string.menu_search);
        moreMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        final ImageView moreView = new ImageView(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        moreView.setPadding(0, 0, AppUtils.dpToPx(this, 10.0F), 0);
        moreView.setLayoutParams(param);
        moreView.setImageResource(R.drawable.create_more);
        // The "more" item shows a custom view, so taps on it land on this listener, which opens
        // the same popup as the 1001 branch of onOptionsItemSelected.
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopView(moreView);
            }
        });
        moreMenu.setActionView(moreView);
        menu.add(0, 8007, 2, R.string.menu_feedback);
        if (this.selectedTab >= 0 && "tab_notification".equals(this.tabIds.get(this.selectedTab))) {
            menu.add(0, 8008, 3, R.string.menu_mark_all_read);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The content is swapped for an empty layout and the offset listener removed before
     * super.onDestroy; the touch listeners of three tab views are cleared, while their click
     * listeners stay set.
     */
    @Override
    public void onDestroy() {
        this.setContentView(R.layout.null_layout);
        if (this.appBarLayout != null) {
            this.appBarLayout.removeOnOffsetChangedListener(this);
        }
        if (this.feedTab != null) {
            this.feedTab.setOnTouchListener(null);
        }
        if (this.groupsTab != null) {
            this.groupsTab.setOnTouchListener(null);
        }
        if (this.inboxTab != null) {
            this.inboxTab.setOnTouchListener(null);
        }
        super.onDestroy();
    }

    /**
     * Handles bus events by name; names without a case, and the consent-status event, do nothing.
     */
    @Override
    public void onEvent(Event event) {
        switch (event.getName()) {
            case "com.syledor.tapatalkpro.activity|notificationtab_update_badge": {
                this.updateNotificationBadge();
                break;
            }
            case "com.syledor.tapatalkpro.activity|eventname_update_app_tab": {
                this.appTabsUpdated = true;
                break;
            }
            // After a profile save the pager goes to the feed page, or 0 if it is missing, a full
            // account refresh runs and the feed is told to reload. KinManager is then reloaded,
            // and if enabled it is initialised with a callback that fetches tasks on success.
            case "eventname_save_profile_success": {
                if (this.tabIds == null) {
                    return;
                }
                this.updateVipButton();
                AppUtils.refreshForumList(this, true);
                int targetTab = this.tabIds.indexOf("tab_feed") < 0 ? 0 : this.tabIds.indexOf("tab_feed");
                this.viewPager.setCurrentItem(targetTab);
                this.firstResume = false;
                this.refreshAccountData(true);
                AppUtils.postEventName("com.syledor.tapatalkpro.activity|refresh_feedlist");
                if (!"eventname_save_profile_success".equals(event.getName())) break;
                KinManager.instance.reload();
                if (!KinManager.instance.isEnabled()) break;
                KinManager.instance.init(new KinManager.Callback() {
                    @Override
                    public void success() {
                        AccountEntryActivity.this.refreshTasks();
                    }

                    @Override
                    public void onFailure(String s) {
                    }
                });
                break;
            }
            // The feed gets a fresh list of forum ids from the store and the groups page, if
            // present, refreshes.
            case "eventname_update_account_list": {
                if (this.feedFragment != null) {
                    this.feedFragment.setForumIds(this.feedForumStore.getForumIds(this));
                }
                if (this.followingFragment == null) break;
                this.followingFragment.refresh(false);
                break;
            }
            // Moves to the groups page after a group is created, falling back to position 1 when
            // no "tab_home" id exists.
            case "com.syledor.tapatalkpro.activity|end_create_forum": {
                this.viewPager.setCurrentItem(this.tabIds.indexOf("tab_home") >= 0 ? this.tabIds.indexOf("tab_home") : 1);
                break;
            }
            case "kin_finish_task_failed": {
                if (!(event.getParams().get("task") instanceof KinTask)) break;
                this.refreshTasks();
                break;
            }
            case "kin_setting_switch_changed": {
                if (!KinSettingUtil.isKinEnabled(this.hostActivity)) break;
                this.refreshTasks();
                break;
            }
            // A finished task's offer is removed both from KinManager's map and from the Kin SDK;
            // a ClientException is only printed.
            case "kin_finish_task_successfully": {
                if (!(event.getParams().get("task") instanceof KinTask)) break;
                KinTask task = (KinTask) event.getParams().get("task");
                KinManager kinManager = KinManager.instance;
                KinNativeOffer offer = new KinNativeOffer(kinManager, task.id);
                kinManager.offers.remove(task.id);
                try {
                    Kin.removeNativeOffer(offer);
                } catch (ClientException e) {
                    e.printStackTrace();
                }
                break;
            }
            case "purchase_vip_successfully":
            case "update_app_home_vip_badge": {
                this.updateVipButton();
                break;
            }
            case "com.syledor.tapatalkpro.activity|update_gdpr_consent_status":
            default: {
                break;
            }
        }
    }

    /**
     * While the groups page, position 1, is shown, Back first collapses an expanded row (-1 means
     * none) and consumes the key; otherwise it goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && this.followingFragment != null && this.selectedTab == 1) {
            boolean collapsed = false;
            FollowingAdapter adapter = this.followingFragment.adapter;
            if (adapter != null && adapter.expandedPosition != -1) {
                this.followingFragment.adapter.setExpandedPosition(-1);
                collapsed = true;
            }
            if (collapsed) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A VIEW intent is readdressed in place to SlidingMenuActivity with CLEAR_TOP and the "from
     * out URL" flag, then started. A "View_PM" intent stores the pending conversation or message
     * and shows the matching snackbar; the conversation flag is checked first and wins when both
     * are set.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getAction() != null) {
            if ("android.intent.action.VIEW".equals(intent.getAction())) {
                intent.setClass(this, SlidingMenuActivity.class);
                intent.putExtra("VIEW_FROM_OUT_URL", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(intent);
            }
            if (intent.getAction().equals("PENDING")) {
                StringUtils.isEmpty(intent.getStringExtra("jump_to_pending_forum_id"));
            }
            if (intent.getAction().equals("View_PM")) {
                this.openConversation = intent.getBooleanExtra("isconversation", false);
                boolean isPm = this.openPm = intent.getBooleanExtra("ispm", false);
                if (this.openConversation) {
                    this.conversationId = intent.getIntExtra("conid", 0);
                    this.pendingConversation = (Conversation) intent.getSerializableExtra("conversation");
                    this.forumId = intent.getStringExtra("fid");
                    this.showNewPostSnackbar("global_newconv");
                } else if (isPm) {
                    this.pendingPm = (PrivateMessage) intent.getSerializableExtra("pm");
                    this.forumId = intent.getStringExtra("fid");
                    this.showNewPostSnackbar("global_newpm");
                }
            }
        }
    }

    /**
     * Search opens the search screen and 1001 opens the shortcut popup. Feedback (8007) for a UK
     * country code on Android M or later without READ_PHONE_STATE asks for it with code 4 and
     * leaves sending to onRequestPermissionsResult; otherwise it sends at once, passing the SIM
     * operator for the UK and an empty string elsewhere.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 1000) {
            TapatalkTracker.getInstance().trackEvent("Click Search Button");
            this.openSearch();
        } else if (itemId == 1001) {
            this.showPopView(item.getActionView());
        } else if (itemId == 8007) {
            if (Locale.UK.getCountry().equals(AppUtils.getCountryCode(this.hostActivity)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ContextCompat.checkSelfPermission(this.hostActivity, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                this.hostActivity.requestPermissions(new String[]{"android.permission.READ_PHONE_STATE"}, 4);
            } else {
                UserDataHelper.sendFeedback(this, "ForumHub Feedback (Contact Us) ",
                        Locale.UK.getCountry().equals(AppUtils.getCountryCode(this.hostActivity))
                        ? ((TelephonyManager) this.getSystemService("phone")).getSimOperator() : "", null);
            }
        } else if (itemId == 8008) {
            // Mark-all-read clears the local badge and tells other listeners at once, then posts
            // the request with device and token parameters; the server reply is ignored.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("notification_badgenumber", 0).apply();
            this.updateNotificationBadge();
            AppUtils.postEventName("com.syledor.tapatalkpro.activity|mark_notification_allread");
            AccountHelper accountHelper = AccountHelper.from(this.hostActivity);
            accountHelper.addDeviceParams();
            accountHelper.addTokenParams();
            HashMap<String, Object> params = accountHelper.getParams();
            OkTkAjaxAction action = new OkTkAjaxAction(this.hostActivity);
            AjaxRequest.Callback callback = new AjaxRequest.Callback() {
                @Override
                public void onResult(Object result) {
                }
            };
            HashMap<String, String> stringParams = new HashMap<>();
            if (params != null) {
                // Parameters are sent as strings; a value whose toString throws, such as a null,
                // is left out.
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    try {
                        stringParams.put(entry.getKey(), entry.getValue().toString());
                    } catch (Exception e) {
                    }
                }
            }
            action.post("https://apis.forumhub.example/api/notification/all/read", stringParams, callback);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Besides storing the position and rebuilding the menu, this ties the app-bar listener to the
     * feed fragment and sets the floating button and banner for the page: only the inbox shows the
     * button, and only the feed may show the banner.
     */
    @Override
    public void onPageSelected(int position) {
        this.selectedTab = position;
        this.invalidateOptionsMenu();
        String tabName = this.tabIds.get(position);
        if ("tab_feed".equals(tabName)) {
            FeedFragment feed = this.feedFragment;
            AccountEntryActivity entryActivity = feed.entryActivity;
            if (entryActivity != null) {
                entryActivity.appBarStateListener = feed;
            }
        }
        switch (this.tabIds.get(position)) {
            case "tab_feed": {
                this.floatingButton.setVisibility(View.GONE);
                this.floatingButton.setImageResource(R.drawable.icon_new_topic);
                this.setFeedUpdateVisibleView();
                break;
            }
            case "tab_home": {
                this.floatingButton.setVisibility(View.GONE);
                this.hideFeedUpdate();
                break;
            }
            case "tab_inbox": {
                this.floatingButton.setVisibility(View.VISIBLE);
                this.floatingButton.setImageResource(R.drawable.icon_new_message);
                this.hideFeedUpdate();
                break;
            }
            case "tab_notification": {
                this.floatingButton.setVisibility(View.GONE);
                this.hideFeedUpdate();
                break;
            }
            case "tab_me": {
                this.floatingButton.setVisibility(View.GONE);
                this.hideFeedUpdate();
                break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The selected fragment's class decides which id is saved as the last tab, so the next launch
     * can reopen the same page.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.tabFragments.get(this.selectedTab) instanceof FeedFragment) {
            this.currentTab = "tab_feed";
        } else if (this.tabFragments.get(this.selectedTab) instanceof FollowingFragment) {
            this.currentTab = "tab_home";
        } else if (this.tabFragments.get(this.selectedTab) instanceof MessageFragment) {
            this.currentTab = "tab_inbox";
        } else if (this.tabFragments.get(this.selectedTab) instanceof NotificationFragment) {
            this.currentTab = "tab_notification";
        } else if (this.tabFragments.get(this.selectedTab) instanceof EntryProfileFragment) {
            this.currentTab = "tab_me";
        }
        TabPrefs.saveLastTab(this, this.currentTab);
    }

    /**
     * Dispatches by request code inside one try block that prints any exception. Code 1 stores the
     * time of a location denial when the system would still show a rationale; 4 answers the
     * feedback request; 5 and 3 continue the contacts chain of openInviteContacts; 2 reopens the
     * image picker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (requestCode == 1) {
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    int grantResult = grantResults[i];
                    if ("android.permission.ACCESS_FINE_LOCATION".equals(permission) && grantResult != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("last_request_location_time_mills", System.currentTimeMillis()).apply();
                    }
                }
            } else if (requestCode == 4) {
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    int grantResult = grantResults[i];
                    // When phone-state permission is granted in the UK the SIM operator goes with
                    // the feedback; when denied, a shown PermissionDialog stops here, otherwise
                    // feedback is sent without it.
                    if ("android.permission.READ_PHONE_STATE".equals(permission)) {
                        String simCard = null;
                        if (grantResult == PackageManager.PERMISSION_GRANTED) {
                            if (Locale.UK.getCountry().equals(AppUtils.getCountryCode(this.hostActivity))) {
                                simCard = ((TelephonyManager) this.getSystemService("phone")).getSimOperator();
                            }
                        } else if (new PermissionDialog(this, 1).show()) {
                            return;
                        }
                        UserDataHelper.sendFeedback(this, "ForumHub Feedback (Contact Us) ", "", simCard);
                    }
                }
            } else if (requestCode == 5) {
                // A denial opens a forced PermissionDialog. An empty result array, which Android
                // delivers when a request is interrupted, falls through to openInviteContacts,
                // which checks the permission again.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    PermissionDialog dialog = new PermissionDialog(this, 4);
                    dialog.forced = true;
                    dialog.show();
                    return;
                }
                this.openInviteContacts();
            } else if (requestCode == 3) {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    PermissionDialog dialog = new PermissionDialog(this, 0);
                    dialog.forced = true;
                    dialog.show();
                    return;
                }
                this.openInviteContacts();
            } else if (requestCode == 2) {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    new PermissionDialog(this, 2).show();
                    return;
                }
                this.openImagePicker();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once after signOut. An account with no auid and no e-mail gets no account
     * refresh; one opened from a push with the skip extra skips a single refresh; otherwise
     * refreshAccountData receives firstResume, so only the first resume asks for a full refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.signedOut) {
            return;
        }
        if (AppConfig.getInstance().iapEnabled && !TapatalkId.getInstance().isVip() && !TapatalkId.getInstance().isGuest()) {
            TapatalkTracker.getInstance().trackEvent("Home: View VIP TopNavBar");
        }
        boolean noAccount = this.tapatalkId.getAuid() == 0 && StringUtils.isEmpty(this.tapatalkId.getEmail());
        if (!noAccount) {
            if (this.openedFromNotification && this.skipUserInfo) {
                this.skipUserInfo = false;
            } else {
                this.refreshAccountData(this.firstResume);
            }
            this.openedFromNotification = false;
        }
        this.firstResume = false;
        this.fetchUserInfo(false);
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("need_gotoprofile", false)) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("need_gotoprofile", false).commit();
        }
        if (needCheckGuest && !this.tapatalkId.isGuest()) {
            needCheckGuest = false;
        }
        // Both lists are cleared before setupTabs refills them, because setupTabs appends to them.
        if (this.appTabsUpdated) {
            this.tabFragments.clear();
            this.tabIds.clear();
            this.setupTabs();
            this.appTabsUpdated = false;
        }
        this.invalidateOptionsMenu();
        if (this.viewTrackables != null) {
            ViewTracker.getInstance().track(this, this.viewTrackables, "view forum").subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(String s) {
                }
            });
        }
        this.refreshTasks();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("finish", true);
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows a focusable popup 140 dp left of the anchor that closes on an outside touch, coloured
     * by theme. Each row dismisses the popup before starting its action so it does not stay over
     * the opened screen.
     */
    public void showPopView(View popMenu) {
        final boolean lightTheme = ThemeHelper.isLightTheme(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.home_feed_menu_more_layout, null, false);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        GradientDrawable drawable = (GradientDrawable) getDrawable(R.drawable.bg_rectangle_corner_vip_color);
        drawable.setColor(getResources().getColor(lightTheme ? R.color.all_white : R.color.text_black));
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setElevation(AppUtils.dpToPx(this, 6.0F));
        popupWindow.showAsDropDown(popMenu, -AppUtils.dpToPx(this, 140.0F), 0);

        ((ImageView) contentView.findViewById(R.id.new_photo_icon)).setImageResource(lightTheme ? R.drawable.new_photo : R.drawable.new_photo_dark);
        ((TextView) contentView.findViewById(R.id.new_photo_tv)).setTextColor(getResources().getColor(lightTheme ? R.color.text_all_black : R.color.all_white));
        ((ImageView) contentView.findViewById(R.id.new_topic_icon)).setImageResource(lightTheme ? R.drawable.new_topic : R.drawable.new_topic_dark);
        ((TextView) contentView.findViewById(R.id.new_topic_tv)).setTextColor(getResources().getColor(lightTheme ? R.color.text_all_black : R.color.all_white));
        ((ImageView) contentView.findViewById(R.id.new_pm_icon)).setImageResource(lightTheme ? R.drawable.new_pm : R.drawable.new_pm_dark);
        ((TextView) contentView.findViewById(R.id.new_pm_tv)).setTextColor(getResources().getColor(lightTheme ? R.color.text_all_black : R.color.all_white));
        ((ImageView) contentView.findViewById(R.id.create_group_icon)).setImageResource(lightTheme ? R.drawable.create_group : R.drawable.create_group_dark);
        ((TextView) contentView.findViewById(R.id.create_group_tv)).setTextColor(getResources().getColor(lightTheme ? R.color.text_all_black : R.color.all_white));
        LinearLayout addPhoto = contentView.findViewById(R.id.new_photo_layout);
        LinearLayout addTopic = contentView.findViewById(R.id.new_topic_layout);
        LinearLayout addPm = contentView.findViewById(R.id.new_pm_layout);
        LinearLayout addGroup = contentView.findViewById(R.id.create_group_layout);

        addPhoto.setOnClickListener(v -> {
            TapatalkTracker.getInstance().trackEventProperty("global_shortcut_click", "Type", "Photo");
            popupWindow.dismiss();
            openImagePicker();
        });
        addTopic.setOnClickListener(v -> {
            TapatalkTracker.getInstance().trackEventProperty("global_shortcut_click", "Type", "Topic");
            popupWindow.dismiss();
            openNewTopic();
        });
        addPm.setOnClickListener(v -> {
            TapatalkTracker.getInstance().trackEventProperty("global_shortcut_click", "Type", "PM");
            popupWindow.dismiss();
            openNewMessage(true);
        });
        addGroup.setOnClickListener(v -> {
            TapatalkTracker.getInstance().trackEventProperty("global_shortcut_click", "Type", "Group");
            popupWindow.dismiss();
            createGroup();
        });
    }

    /**
     * When the feature config enables Kin, tasks are fetched on an io thread, delivered on the
     * main thread while this activity is alive, and announced as a "fetch_task_list_complete"
     * event; errors are ignored. KinManager is initialised without a callback when it reports it
     * needs it.
     */
    public void refreshTasks() {
        if (FunctionConfig.getFunctionConfig(this.hostActivity).isEnableKin()) {
            KinTaskFetcher fetcher = new KinTaskFetcher(this.hostActivity);
            Observable observable = Observable.create(new KinTaskOnSubscribe(fetcher), Emitter.BackpressureMode.BUFFER);
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.bindToLifecycle()).subscribe(new Subscriber<List>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(List list) {
                    Event event = new Event("fetch_task_list_complete");
                    event.getParams().put("param_task_list", list);
                    AppUtils.postEvent(event);
                }
            });
        }
        if (KinManager.instance.needsInit()) {
            KinManager.instance.init((KinManager.Callback) null);
        }
    }

    /**
     * Example: a stored "tab_notification" gives 3 with the groups page and 2 without it; an
     * unknown id gives 0. As a side effect currentTab is set to the stored id.
     */
    public final int getDefaultTabIndex() {
        String tabId = PreferenceManager.getDefaultSharedPreferences(this).getString("app_home_last_visit_tab", "tab_feed");
        this.currentTab = tabId;
        int tabIndex = 0;
        switch (tabId) {
            case "tab_home": {
                tabIndex = 1;
                break;
            }
            case "tab_inbox": {
                tabIndex = 2;
                break;
            }
            case "tab_notification": {
                tabIndex = 3;
                break;
            }
            case "tab_me": {
                tabIndex = 4;
                break;
            }
        }
        // Without the groups tab every later tab moves one position to the left
        switch (tabIndex) {
            case 1: {
                if (this.followingFragment != null) return tabIndex;
                return 0;
            }
            case 2: {
                if (this.followingFragment != null) return tabIndex;
                return 1;
            }
            case 3: {
                if (this.followingFragment != null) return tabIndex;
                return 2;
            }
            case 4: {
                if (this.followingFragment != null) return tabIndex;
                return 3;
            }
        }
        return 0;
    }

    /**
     * Selected counterpart of applyBadgeStyle, using the "_select" backgrounds with the same text
     * colours; a null badge is ignored.
     */
    public final void applySelectedBadgeStyle(BadgeView badgeview) {
        if (badgeview == null) {
            return;
        }
        if (ThemeHelper.isLightTheme(this.hostActivity)) {
            badgeview.setBackgroundResource(R.drawable.home_tab_bg_select);
            badgeview.setTextColor(this.getResources().getColor(R.color.orange_e4671f));
        } else {
            badgeview.setBackgroundResource(R.drawable.home_tab_dark_bg_select);
            badgeview.setTextColor(this.getResources().getColor(R.color.join_button_color));
        }
    }

    /**
     * Highlights the icon of the page at pos and tracks the view; the number in i is a local code
     * per tab id, not the page position. Removing the highlight from the previous page is left to
     * onTabUnselected.
     */
    public void updateTabIcons(int pos) {
        String id = this.tabIds.get(pos);
        int i = -1;
        if (id.equalsIgnoreCase("tab_feed")) {
            TapatalkTracker.getInstance().trackEvent("Feed_Viewed Feed");
        } else if (id.equalsIgnoreCase("tab_home")) {
            if (this.followingFragment != null) {
                TapatalkTracker.getInstance().trackEvent("Viewed Following View");
            }
        }
        switch (id) {
            case "tab_feed":
                i = 0;
                break;
            case "tab_inbox":
                i = 1;
                break;
            case "tab_home":
                i = 2;
                break;
            case "tab_notification":
                i = 3;
                break;
            case "tab_me":
                i = 4;
                break;
        }
        switch (i) {
            case 0:
                feedTabIcon.setImageDrawable(ResUtil.getThemedIcon(AccountEntryActivity.this, R.drawable.account_icon_feed_select));
                applySelectedBadgeStyle(feedBadge);
                break;
            case 1:
                TapatalkTracker.getInstance().trackEvent("global_inbox_view");
                inboxTabIcon.setImageDrawable(ResUtil.getThemedIcon(AccountEntryActivity.this, R.drawable.account_icon_inbox_select));
                applySelectedBadgeStyle(inboxBadge);
                break;
            case 2:
                groupsTabIcon.setImageDrawable(ResUtil.getThemedIcon(AccountEntryActivity.this, R.drawable.account_icon_following_select));
                break;
            case 3:
                notificationTabIcon.setImageDrawable(ResUtil.getThemedIcon(AccountEntryActivity.this, R.drawable.account_icon_notifications_select));
                applySelectedBadgeStyle(notificationBadge);
                break;
            case 4:
                meTabIcon.setImageDrawable(ResUtil.getThemedIcon(AccountEntryActivity.this, R.drawable.account_icon_me_select));
                applySelectedBadgeStyle(meBadge);
                break;
        }
    }

    /**
     * Stores the flag; when true the banner shows at once only if the feed page is selected, and
     * its click clears the flag, hides the banner and then calls the given listener. When false
     * the banner is hidden and its listener removed.
     */
    public void setFeedUpdateVisible(boolean value, final View.OnClickListener clickListener) {
        this.feedUpdateVisible = value;
        if (this.feedUpdateVisible) {
            if ("tab_feed".equals(this.tabIds.get(this.selectedTab))) {
                this.setFeedUpdateVisibleView();
            }
            this.feedUpdateView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AccountEntryActivity.this.feedUpdateVisible = false;
                    AccountEntryActivity.this.hideFeedUpdate();
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
        } else {
            this.hideFeedUpdate();
            this.feedUpdateView.setOnClickListener(null);
        }
    }

    /**
     * Example: 0 hides the badge, 7 shows "7", and 120 shows "99+".
     */
    public void updateInboxBadge(long count) {
        if (count == 0L) {
            this.inboxBadge.setVisibility(View.GONE);
        } else {
            this.inboxBadge.setVisibility(View.VISIBLE);
        }
        this.inboxBadge.setText(count > 99L ? "99+" : "" + count);
    }

    /**
     * Only an offset of 0, the fully expanded bar, counts as expanded; any other offset, such as
     * -10 for a partly scrolled bar, reports collapsed.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        AppBarStateListener listener = this.appBarStateListener;
        if (listener != null) {
            if (verticalOffset == 0) {
                listener.onAppBarExpanded();
            } else {
                listener.onAppBarCollapsed();
            }
        }
    }

    /**
     * Implemented by FeedFragment, which onPageSelected installs as the activity's listener.
     */
    public interface AppBarStateListener {
        void onAppBarExpanded();

        void onAppBarCollapsed();
    }

    /**
     * Acts by the currently selected page: the feed opens the topic composer and the inbox opens
     * the member picker with code 100; other pages do nothing. The weak reference does not keep
     * the activity from being collected, and a cleared reference makes the click a no-op.
     */
    public static class FabClickListener implements View.OnClickListener {
        public WeakReference<AccountEntryActivity> activityRef;

        public FabClickListener(AccountEntryActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(View view) {
            if (this.activityRef != null && this.activityRef.get() != null) {
                AccountEntryActivity activity = this.activityRef.get();
                if ("tab_feed".equals(activity.tabIds.get(activity.selectedTab))) {
                    activity.openNewTopic();
                } else if ("tab_inbox".equals(activity.tabIds.get(activity.selectedTab))) {
                    activity.openNewMessage(false);
                }
            }
        }
    }
}

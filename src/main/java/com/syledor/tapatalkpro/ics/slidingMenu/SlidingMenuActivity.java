package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.activity.forum.ForumMenuActivity;
import com.syledor.tapatalkpro.forum.CustomizationTabsActivity;
import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;
import com.syledor.tapatalkpro.forum.home.blog.BlogListActivity;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.syledor.tapatalkpro.net.CloudFlareWebActivity;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.tapatalk.base.config.RebrandingTab;
import com.tapatalk.base.forum.tab.CustomizationTabBean;
import com.tapatalk.base.model.TapatalkForum;

import app.client.base.ForumActivity;
import app.client.core.data.cache.ForumCache;
import app.client.core.database.TabOrderDatabase;
import app.client.feature.forum.pm.PMListActivity;
import app.shared.core.helper.ForumStatusStore;
import lib.common.base.util.Event;
import lib.pro.app.util.ScreenViews;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The home of a forum (extra tapatalk_forum_id, or a link of the forum's site with VIEW_FROM_OUT_URL):
 * the forum's menu, loaded from its server, each entry opening its screen.
 */
public class SlidingMenuActivity extends ForumActivity {
    public LinearLayout menuList;
    /** The shown entries, in their order: what CustomizationTabsActivity reorders. */
    public final ArrayList<CustomizationTabBean> tabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getBooleanExtra("VIEW_FROM_OUT_URL", false) && ForumCache.forums != null) {
            // A link from outside the app: the user's forum on the link's site.
            for (TapatalkForum forum : ForumCache.forums) {
                if (forum.getHostUrl().equals(getIntent().getData().getHost())) {
                    getIntent().putExtra("tapatalk_forum_id", forum.getId());
                }
            }
        }
        super.onCreate(savedInstanceState);
        menuList = ScreenViews.show(this, getString(R.string.forum_title), getIntent().getDataString());
        loadForum(forumId).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(status -> {
            setTitle(status.tapatalkForum.name);
            showMenu();
            invalidateOptionsMenu();
        }, error -> Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show());
    }

    /**
     * The forum's menu in the order the user saved (CustomizationTabsActivity), the unsaved after them; login and register for a guest,
     * logout once logged in; then the forum's own tabs. An entry the app has no screen for is not listed.
     */
    public void showMenu() {
        menuList.removeAllViews();
        tabs.clear();
        List<String> order = new TabOrderDatabase(this, "forumtaborder.db", null, 2).getTabOrder(String.valueOf(forumId));
        List<Integer> menu = new ArrayList<>(forumStatus.menu);
        menu.sort(Comparator.comparingInt(id -> order.contains(String.valueOf(id)) ? order.indexOf(String.valueOf(id)) : order.size()));
        for (int menuId : menu) {
            if (forumStatus.isLogin() ? menuId == 1026 || menuId == 1027 : menuId == 1032) {
                continue;
            }
            TabItem item = TabItem.getTabItem(this, menuId);
            if (menuId == 1032 || screen(item) != null) {
                addEntry(item);
                tabs.add(new CustomizationTabBean(String.valueOf(menuId), item.getDisplayName()));
            }
        }
        for (RebrandingTab tab : forumStatus.rebrandingTabs) {
            TabItem item = TabItem.getTabItem(this, 0, tab);
            if (screen(item) != null) {
                addEntry(item);
            }
        }
    }

    @Override
    public void onEvent(Event event) {
        // A new tab order, or a login on this forum.
        if (forumStatus != null && ("com.syledor.tapatalkpro.activity|update_hometab".equals(event.getName())
                || "event_name_get_forum_in_thread_success".equals(event.getName()))) {
            forumStatus = ForumStatusStore.Holder.instance.getForumStatus(forumId);
            showMenu();
        }
    }

    private void addEntry(TabItem item) {
        TextView entry = new TextView(this);
        entry.setPadding(32, 24, 32, 24);
        entry.setText(item.getDisplayName());
        if (item.getIconRes() != 0) {
            Drawable icon = ContextCompat.getDrawable(this, item.getIconRes());
            icon.setBounds(0, 0, 48, 48);
            entry.setCompoundDrawables(icon, null, null, null);
            entry.setCompoundDrawablePadding(24);
        }
        entry.setOnClickListener(v -> open(item));
        menuList.addView(entry);
    }

    /** Opens the screen of a menu entry; logout logs out. */
    public void open(TabItem item) {
        if (item.getMenuId() == 1032) {
            // Forgets the forum login (the user stays on the forum's home, now as a guest).
            forumStatus.userId = null;
            forumStatus.userName = null;
            forumStatus.cookies = null;
            showMenu();
            return;
        }
        startActivity(screen(item));
    }

    /** The screen of a menu entry (TabItem ids; a web tab by its name); null when the app has none. */
    public Intent screen(TabItem item) {
        Intent intent = new Intent().putExtra("tapatalk_forum_id", forumId);
        switch (item.getMenuId()) {
            case 2002:
                intent.setClass(this, ForumMenuActivity.class);
                break;
            case 1035:
                intent.setClass(this, PMListActivity.class);
                break;
            case 1028:
                intent.setClassName(this, "com.syledor.tapatalkpro.forum.home.people.MembersContainerActivity");
                break;
            case 1026:
                intent.putExtra("should_register", true);
            case 1027:
                if (item.getMenuId() == 1027 && forumStatus.webLoginUrl != null) {
                    // A forum whose login goes through its web page.
                    return intent.setClass(this, CloudFlareWebActivity.class).putExtra("login_forum", true)
                            .putExtra("login_forum_url", forumStatus.webLoginUrl);
                }
                intent.setClassName(this, "com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity");
                break;
            case 1029:
                intent.setClass(this, SettingsActivity.class);
                break;
            case 1011:
                intent.setClass(this, ForumSearchActivity.class);
                break;
            case 1201:
                intent.setClass(this, BlogListActivity.class);
                break;
            default:
                if (!"WEB".equalsIgnoreCase(item.getName())) {
                    return null;
                }
                intent.setClass(this, WebActivity.class).putExtra("title", item.getDisplayName()).putExtra("url", item.getValue());
                if (forumStatus.cookies != null) {
                    intent.putExtra("cookie", forumStatus.cookies);
                }
        }
        return intent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The admin of a group reaches its settings from the group's home.
        if (forumStatus != null && forumStatus.canManageGroup) {
            menu.add(0, R.id.manage_group, 0, R.string.manage_group);
        }
        if (forumStatus != null) {
            menu.add(0, R.id.customization_tabs, 0, R.string.customization_tabs);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.manage_group) {
            ManageGroupActivity.start(this, forumId);
            return true;
        }
        if (item.getItemId() == R.id.customization_tabs) {
            startActivity(new Intent(this, CustomizationTabsActivity.class).putExtra("tapatalk_forum_id", forumId)
                    .putExtra("customtablist", new ArrayList<>(tabs)));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

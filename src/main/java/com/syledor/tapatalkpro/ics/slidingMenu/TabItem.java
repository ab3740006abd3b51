/*
 * Describes one sliding-menu tab in serializable form: its shown name, normal and selected icon
 * resources, numeric menu id, and an optional name and value from a rebranding tab. getTabItem
 * maps a fixed menu id to a string resource and a light or dark icon pair chosen by ThemeHelper.
 * It then lets a RebrandingTab override the display name and supply the name and value.
 * getRebrandingTabItem instead derives the menu id and icons from the tab's name. Equality and
 * hashCode use only the menu id, so items with the same id count as equal in sets and lists
 * whatever their other fields hold.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Context;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.config.RebrandingTab;
import com.tapatalk.base.forum.ForumStatus;

import lib.common.base.util.StringUtils;
import core.base.common.util.ThemeHelper;

import java.io.Serializable;

public class TabItem implements Serializable {
    /**
     * Text shown for the tab. The constructor fills this field, not mName.
     */
    public String mDisplayName;
    public int mIconRes;
    public int mIconSelected;
    public int mMenuId;
    /**
     * Key such as a rebranding tab name. It stays null until setName, and getName returns an empty
     * string in that case.
     */
    public String mName;
    /**
     * Value copied from a rebranding tab. It is null for items built without one.
     */
    public String mValue;
    public boolean isSelected = false;
    public int unRead = 0;
    public int mOrder;
    public int pops;

    /**
     * Fixed so serialized instances stay readable as long as the field layout stays compatible.
     */
    public static final long serialVersionUID = -8330381032587748407L;

    /**
     * Despite the parameter's name, the first argument becomes the display name, and mName is left
     * null.
     */
    public TabItem(String mName, int mTabId) {
        this.mDisplayName = mName;
        this.mMenuId = mTabId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String mName) {
        this.mDisplayName = mName;
    }

    public int getIconRes() {
        return mIconRes;
    }

    public void setIconRes(int mIconRes) {
        this.mIconRes = mIconRes;
    }

    public int getIconSelected() {
        return mIconSelected;
    }

    public void setIconSelected(int mIconSelected) {
        this.mIconSelected = mIconSelected;
    }

    public int getMenuId() {
        return mMenuId;
    }

    public void setMenuId(int mMenuId) {
        this.mMenuId = mMenuId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String mValue) {
        this.mValue = mValue;
    }

    public String getName() {
        return mName == null ? "" : mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int mOrder) {
        this.mOrder = mOrder;
    }

    public int getPops() {
        return pops;
    }

    public void setPops(int pops) {
        this.pops = pops;
    }

    /**
     * Same as the three-argument form with no rebranding tab. An unknown id therefore gets an
     * empty name and icon 0 for every state.
     */
    public static TabItem getTabItem(Context context, int tabId) {
        return getTabItem(context, tabId, null);
    }

    /**
     * Maps menuId to a title string and four drawables, keeps the pair that matches the current
     * theme, then applies tab overrides. For example, 1011 in a dark theme gives the search title
     * with menu_search_dark and menu_search_select_dark.
     */
    public static TabItem getTabItem(Context context, int menuId, RebrandingTab tab) {
        // items without their own icons fall back to the moderation icons
        int icon = R.drawable.menu_moderation;
        int icon_selected = R.drawable.menu_moderation_select;
        int dark_icon = R.drawable.menu_moderation_dark;
        int dark_icon_selected = R.drawable.menu_moderation_select_dark;
        String name = "";
        switch (menuId) {
            case 1011:
                name = context.getString(R.string.ics_slidingmenu_search);
                icon = R.drawable.menu_ics_search;
                icon_selected = R.drawable.menu_search_select;
                dark_icon = R.drawable.menu_search_dark;
                dark_icon_selected = R.drawable.menu_search_select_dark;
                break;
            case 2002:
                name = context.getString(R.string.recommend_actionbar_title);
                icon = R.drawable.menu_home;
                icon_selected = R.drawable.menu_home_select;
                dark_icon = R.drawable.menu_home_dark;
                dark_icon_selected = R.drawable.menu_home_select_dark;
                break;
            case 1022:
                name = context.getString(R.string.chat_name);
                icon = R.drawable.ic_instant_pm;
                icon_selected = R.drawable.ic_instant_pm_select;
                dark_icon = R.drawable.ic_instant_pm_dark;
                dark_icon_selected = R.drawable.ic_instant_pm_select_dark;
                break;

            case 1028:
                name = context.getString(R.string.members);
                icon = R.drawable.menu_people;
                icon_selected = R.drawable.menu_people_selet;
                dark_icon = R.drawable.menu_people_dark;
                dark_icon_selected = R.drawable.menu_people_selet_dark;
                break;

            case 1035:
                name = context.getString(R.string.PMAdapter_message);
                icon = R.drawable.menu_message;
                icon_selected = R.drawable.menu_message_select;
                dark_icon = R.drawable.menu_message_dark;
                dark_icon_selected = R.drawable.menu_message_select_dark;
                break;

            case 1027:
                name = context.getString(R.string.login);
                break;
            case 1029:
                name = context.getString(R.string.Settings);
                icon = R.drawable.menu_setting;
                icon_selected = R.drawable.menu_setting_select;
                dark_icon = R.drawable.menu_setting_dark;
                dark_icon_selected = R.drawable.menu_setting_select_dark;
                break;

            case 1026:
                name = context.getString(R.string.register);
                icon = R.drawable.menu_register;
                icon_selected = R.drawable.menu_register_select;
                dark_icon = R.drawable.menu_register_dark;
                dark_icon_selected = R.drawable.menu_register_select_dark;
                break;

            case 1032:
                name = context.getString(R.string.logout_tapatalkId);
                icon = R.drawable.slidingmenu_logout;
                icon_selected = R.drawable.slidingmenu_logout;
                dark_icon = R.drawable.slidingmenu_logout_dark;
                dark_icon_selected = R.drawable.slidingmenu_logout;
                break;

            case 1038:
                name = context.getString(R.string.MoreAdapter_mstring_4);
                break;
            case 1201:
                name = context.getString(R.string.blogs);
                icon = R.drawable.menu_ic_blog_new_select;
                icon_selected = R.drawable.menu_ic_blog_new;
                dark_icon = R.drawable.menu_ic_blog_new;
                dark_icon_selected = R.drawable.menu_ic_blog_new;
                break;
            // Unknown ids start with icon 0 and an empty name. Only a tab whose name is WEB or
            // SUB-FORUM, ignoring case, gets a name and icons here, so a given tab's name must not
            // be null.
            default:
                icon = 0;
                icon_selected = 0;
                dark_icon = 0;
                dark_icon_selected = 0;
                if (null != tab) {
                    String tabName = tab.getName();
                    if (tabName.equalsIgnoreCase("WEB")) {
                        name = tabName;
                        icon = R.drawable.menu_web;
                        icon_selected = R.drawable.menu_web_select;
                        dark_icon = R.drawable.menu_web_dark;
                        dark_icon_selected = R.drawable.menu_web_select_dark;
                    } else {
                        if (tabName.equalsIgnoreCase("SUB-FORUM")) {
                            name = tabName;
                            icon = R.drawable.menu_subforum;
                            icon_selected = R.drawable.menu_subforum_select;
                            dark_icon = R.drawable.menu_subforum_dark;
                            dark_icon_selected = R.drawable.menu_subforum_select_dark;
                        }
                    }
                }
                break;
        }

        // name is still empty for an unknown id without a matching tab, unless the tab override
        // below supplies a display name.
        TabItem item = new TabItem(name, menuId);
        if (ThemeHelper.isLightTheme(context)) {
            item.setIconRes(icon);
            item.setIconSelected(icon_selected);
        } else {
            item.setIconRes(dark_icon);
            item.setIconSelected(dark_icon_selected);
        }
        // The tab's display name wins only when non-empty, but value and name are copied even when
        // null. For example, id 1029 with a tab whose display name is empty keeps the Settings
        // string.
        if (null != tab) {
            if (!StringUtils.isEmpty(tab.getDisplayName())) {
                item.setDisplayName(tab.getDisplayName());
            }
            item.setValue(tab.getValue());
            item.setName(tab.getName());
        }
        return item;
    }

    /**
     * Unlike getTabItem, the menu id and icons come from the tab name, matched ignoring case, so
     * the name must be non-null. PROFILE gets id 1010 with icon 0, and an unmatched name gets id 0
     * with icon 0.
     */
    public static TabItem getRebrandingTabItem(
            Context context, RebrandingTab tab, ForumStatus forumStatus) {
        String name = tab.getName();
        String val = tab.getValue();
        int menuId = 0;
        int icon = 0;
        int icon_select = 0;
        boolean isProfile = name.equalsIgnoreCase("PROFILE");
        boolean isSubscribe = name.equalsIgnoreCase("SUBSCRIBED");
        boolean isPartici = name.equalsIgnoreCase("PARTICIPATED");
        boolean isUnread = name.equalsIgnoreCase("UNREAD");
        boolean isTimeline = name.equalsIgnoreCase("TIMELINE");
        boolean isBrowser = name.equalsIgnoreCase("BROWSE");
        boolean isBlog = name.equalsIgnoreCase("BLOG");
        if (isProfile) {
            menuId = 1010;
        } else if (isSubscribe) {
            menuId = 1019;
            icon = R.drawable.menu_ic_sub_new;
            icon_select = R.drawable.menu_ic_sub_new_select;
        } else if (isPartici) {
            menuId = 1014;
            icon = R.drawable.menu_partici_topics_new;
            icon_select = R.drawable.menu_partici_topics_new_select;
        } else if (isUnread) {
            menuId = 1013;
            icon = R.drawable.menu_unread_topics_new;
            icon_select = R.drawable.menu_unread_topics_new_select;
        } else if (isTimeline) {
            menuId = 1016;
            icon = R.drawable.menu_timeline_topics_new;
            icon_select = R.drawable.menu_timeline_topics_new_select;
        } else if (isBrowser) {
            menuId = 7003;
            icon = R.drawable.menu_forum_all_new;
            icon_select = R.drawable.menu_forum_all_new_select;
        } else if (isBlog) {
            menuId = 1201;
            icon = R.drawable.menu_ic_blog_new;
            icon_select = R.drawable.menu_ic_blog_new_select;
        }

        // The display name is taken from the tab as it is, with no empty check.
        TabItem item = new TabItem(tab.getDisplayName(), menuId);
        item.setValue(val);
        item.setName(name);
        // The light theme shows the _select drawable as the normal icon and the dark theme shows
        // the plain one. The selected icon is the plain drawable in both themes.
        if (ThemeHelper.isLightTheme(context)) {
            item.setIconRes(icon_select);
        } else {
            item.setIconRes(icon);
        }
        item.setIconSelected(icon);
        return item;
    }

    /**
     * Only menu ids are compared. Two rebranding items with unmatched names both get id 0, so they
     * are equal even with different names or values.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (!(other instanceof TabItem)) {
            return false;
        }
        TabItem tab = (TabItem) other;
        return tab.getMenuId() == mMenuId;
    }

    @Override
    public int hashCode() {
        return mMenuId;
    }
}

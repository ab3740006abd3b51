package com.tapatalk.base.forum.tab;

import java.io.Serializable;

/** One tab of a forum's home, in the order the user gave the tabs. */
public class CustomizationTabBean implements Serializable {
    public final String tabId;
    public final String title;

    public CustomizationTabBean(String tabId, String title) {
        this.tabId = tabId;
        this.title = title;
    }
}

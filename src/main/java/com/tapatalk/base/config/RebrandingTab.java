package com.tapatalk.base.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A tab a forum's own branding adds to its menu: its kind (WEB, SUB-FORUM, PROFILE ...), value and label. */
public class RebrandingTab implements Serializable {
    public String name;
    public String value;
    public String displayName;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The tabs of a forum's answer: [{name, value, display_name}]. */
    public static List<RebrandingTab> parse(JSONArray json) {
        List<RebrandingTab> tabs = new ArrayList<>();
        for (int i = 0; json != null && i < json.length(); i++) {
            JSONObject row = json.optJSONObject(i);
            RebrandingTab tab = new RebrandingTab();
            tab.name = row.optString("name");
            tab.value = row.optString("value");
            tab.displayName = row.optString("display_name");
            tabs.add(tab);
        }
        return tabs;
    }
}

package com.tapatalk.base.config;

import java.io.Serializable;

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
}

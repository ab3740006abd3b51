package com.tapatalk.base.cache.dao;

import core.base.common.config.AppConfig;

/** The local forum database. */
public class TkForumDaoCore {
    public static final String DATABASE = "tkforum.db";

    public static void clearAllTables() {
        AppConfig.getInstance().deleteDatabase(DATABASE);
    }
}

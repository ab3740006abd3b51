package com.tapatalk.base.cache.dao;

import android.database.sqlite.SQLiteDatabase;

import com.tapatalk.base.cache.dao.entity.PushNotification;

import core.base.common.config.AppConfig;

/** The local forum database. */
public class TkForumDaoCore {
    public static final String DATABASE = "tkforum.db";

    public static void clearAllTables() {
        AppConfig.getInstance().deleteDatabase(DATABASE);
    }

    public static PushNotificationDao getPushNotificationDao() {
        return new PushNotificationDao();
    }

    /** The pushes kept for the notification list. */
    public static class PushNotificationDao {
        public void delete(PushNotification push) {
            SQLiteDatabase db = AppConfig.getInstance().openOrCreateDatabase(DATABASE, 0, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS push_notification (forum_chat_id TEXT, did TEXT, type TEXT)");
            db.delete("push_notification", "forum_chat_id = ? AND did = ? AND type = ?",
                    new String[]{push.getForum_chat_id(), push.getDid(), push.getType()});
            db.close();
        }
    }
}

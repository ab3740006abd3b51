/*
 * Stores pushes and subforums in one private SQLite file. Each DAO method opens the database,
 * creates its table if missing, runs one statement or query and closes it again, so no connection
 * is shared and no setup order is needed. clearAllTables removes the whole file, and the next call
 * recreates the tables empty. Subforums keep their list position, so reads return them in the
 * saved order.
 */
package com.tapatalk.base.cache.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import android.database.Cursor;

import com.tapatalk.base.cache.dao.entity.PushNotification;
import com.tapatalk.base.cache.dao.entity.Subforum;

import java.util.ArrayList;
import java.util.List;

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
            // The table is created here too, so a delete before any push was stored finds an empty
            // table instead of failing.
            SQLiteDatabase db = AppConfig.getInstance().openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS push_notification (forum_chat_id TEXT, did TEXT, type TEXT)");
            // Every row matching all three of chat id, item id and type is removed, duplicates
            // included.
            db.delete("push_notification", "forum_chat_id = ? AND did = ? AND type = ?",
                    new String[]{push.getForum_chat_id(), push.getDid(), push.getType()});
            db.close();
        }
    }

    public static SubforumDao getSubforumDao() {
        return new SubforumDao();
    }

    /** The subforums of the forums, in the forum's order, with the user's follow state. */
    public static class SubforumDao {
        private static SQLiteDatabase open() {
            SQLiteDatabase db = AppConfig.getInstance().openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
            // position holds the list index given by save and is the only sort key that reads use.
            db.execSQL("CREATE TABLE IF NOT EXISTS subforum (fid INTEGER, sfid TEXT, name TEXT, url TEXT, subscribe INTEGER,"
                    + " protected INTEGER, position INTEGER)");
            return db;
        }

        /** Replaces the forum's subforums with these, kept in this order. */
        public void save(int forumId, List<Subforum> subforums) {
            SQLiteDatabase db = open();
            // Deleting the forum's rows first makes save a full replacement: subforums missing
            // from the new list disappear, and saving an empty list leaves none.
            db.delete("subforum", "fid = ?", new String[]{String.valueOf(forumId)});
            for (int i = 0; i < subforums.size(); i++) {
                Subforum sub = subforums.get(i);
                // Booleans are stored as 1 or 0; for example, the third subforum of forum 7 is
                // written with fid 7 and position 2.
                db.execSQL("INSERT INTO subforum VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[]{forumId, sub.getSubforumId(),
                        sub.getName(), sub.getUrl(), sub.isSubscribe() ? 1 : 0, sub.isProtected() ? 1 : 0, i});
            }
            db.close();
        }

        /** Keeps the user's follow state of one of the forum's subforums. */
        public void setSubscribe(int forumId, String subforumId, boolean subscribe) {
            SQLiteDatabase db = open();
            // Only the matching row changes; an unknown subforum id updates nothing and adds no
            // row.
            db.execSQL("UPDATE subforum SET subscribe = ? WHERE fid = ? AND sfid = ?", new Object[]{subscribe ? 1 : 0, forumId, subforumId});
            db.close();
        }

        public ArrayList<Subforum> fetchDataWithOrderAsc(int forumId) {
            return fetch("fid = ?", String.valueOf(forumId));
        }

        /** The forum's subforums the user follows. */
        public ArrayList<Subforum> fetchSubscribed(int forumId) {
            // Only rows stored with subscribe 1, still ordered by position.
            return fetch("fid = ? AND subscribe = 1", String.valueOf(forumId));
        }

        private static ArrayList<Subforum> fetch(String where, String forumId) {
            SQLiteDatabase db = open();
            ArrayList<Subforum> subforums = new ArrayList<>();
            // Columns are read by index in this projection order: sfid, name, url, subscribe,
            // protected; fid and position are not read back.
            try (Cursor cursor = db.query("subforum", new String[]{"sfid", "name", "url", "subscribe", "protected"}, where,
                    new String[]{forumId}, null, null, "position ASC")) {
                while (cursor.moveToNext()) {
                    Subforum sub = new Subforum();
                    sub.setSubforumId(cursor.getString(0));
                    sub.setName(cursor.getString(1));
                    sub.setUrl(cursor.getString(2));
                    sub.setSubscribe(cursor.getInt(3) == 1);
                    sub.setProtected(cursor.getInt(4) == 1);
                    subforums.add(sub);
                }
            }
            db.close();
            return subforums;
        }
    }
}

/*
 * All forums share one table, tab_order, with one row per tab holding its forum, its position and
 * its tab id and title. saveTabOrder rewrites a forum's rows, and getTabOrder reads back their tab
 * ids sorted by position. Each call opens the database and closes it again, so the calls need no
 * order between them.
 */
package app.client.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tapatalk.base.forum.tab.CustomizationTabBean;

import java.util.ArrayList;
import java.util.List;

/** The home tabs of each forum, in the order the user dragged them to. */
public class TabOrderDatabase extends SQLiteOpenHelper {

    public TabOrderDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key; a forum keeps a single set of rows only because saveTabOrder
        // deletes the old rows before inserting.
        db.execSQL("CREATE TABLE tab_order (forum_id TEXT, position INTEGER, tab_id TEXT, title TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every saved order and starts an empty table.
        db.execSQL("DROP TABLE IF EXISTS tab_order");
        onCreate(db);
    }

    /** Replaces the forum's saved order with the given one. */
    public void saveTabOrder(String forumId, ArrayList<CustomizationTabBean> tabs) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and the inserts commit together; an exception before setTransactionSuccessful
        // rolls all of them back and leaves the old order in place.
        db.beginTransaction();
        try {
            db.delete("tab_order", "forum_id = ?", new String[]{forumId});
            for (int i = 0; i < tabs.size(); i++) {
                ContentValues row = new ContentValues();
                row.put("forum_id", forumId);
                // The position is the list index, e.g. tabs [a, b, c] are stored as 0, 1, 2, which
                // the ORDER BY in getTabOrder restores.
                row.put("position", i);
                row.put("tab_id", tabs.get(i).tabId);
                row.put("title", tabs.get(i).title);
                db.insert("tab_order", null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /** The forum's saved tab ids, in the saved order (none when nothing is saved). */
    public List<String> getTabOrder(String forumId) {
        List<String> tabIds = new ArrayList<>();
        // try-with-resources closes both the cursor and the database; a forum with no saved rows
        // yields an empty list.
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor rows = db.rawQuery("SELECT tab_id FROM tab_order WHERE forum_id = ? ORDER BY position", new String[]{forumId})) {
            while (rows.moveToNext()) {
                tabIds.add(rows.getString(0));
            }
        }
        return tabIds;
    }
}

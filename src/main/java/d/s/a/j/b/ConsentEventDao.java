/*
 * Appends consent events to the database's events table and reads them back as "origin:action"
 * strings. Each insert compiles a fresh statement, and each read closes its cursor on return.
 */
package d.s.a.j.b;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase;

import java.util.ArrayList;
import java.util.List;

/** DAO of the consent_events table: the log of consent changes with their origin. */
public abstract class ConsentEventDao {
    private final RoomDatabase db;

    protected ConsentEventDao(RoomDatabase db) {
        this.db = db;
    }

    public void insert(String origin, String action, long time) {
        // Origin and action are bound as parameters, not joined into the SQL text. bindString
        // rejects null, so both must be non-null.
        SupportSQLiteStatement insert = db.compileStatement(
                "INSERT INTO " + LRPrivacyManagerDatabase.EVENTS_TABLE + " (origin, action, time) VALUES (?, ?, ?)");
        insert.bindString(1, origin);
        insert.bindString(2, action);
        insert.bindLong(3, time);
        insert.executeInsert();
    }

    /** "origin:action" of each event, oldest first. */
    public List<String> getAll() {
        List<String> events = new ArrayList<>();
        // Rows come back in ascending id order. For example, rows ("app", "accept") then ("ui",
        // "reject") give ["app:accept", "ui:reject"].
        try (Cursor cursor = db.query("SELECT origin, action FROM " + LRPrivacyManagerDatabase.EVENTS_TABLE + " ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                events.add(cursor.getString(0) + ":" + cursor.getString(1));
            }
        }
        return events;
    }
}

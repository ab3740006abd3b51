/*
 * Reads and replaces the set of integer ids in one table, chosen by the subclass. getAll returns
 * the ids in ascending order without repeats. replaceAll deletes every row and inserts the given
 * ids inside one transaction.
 */
package d.s.a.j.b;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/** The SDK's DAO over one id-set table of LRPrivacyManagerDatabase: a row per consented id. */
public abstract class IdSetDao {
    private final RoomDatabase db;
    private final String table;

    protected IdSetDao(RoomDatabase db, String table) {
        this.db = db;
        this.table = table;
    }

    public Set<Integer> getAll() {
        // The LinkedHashSet keeps the query's ascending order and drops any repeated id.
        Set<Integer> ids = new LinkedHashSet<>();
        try (Cursor cursor = db.query("SELECT id FROM " + table + " ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        }
        return ids;
    }

    public void replaceAll(Collection<Integer> ids) {
        db.runInTransaction(() -> {
            // Deleting and inserting share one transaction, and an empty collection leaves the
            // table empty. A null id throws when it is unboxed for bindLong, and the transaction
            // then rolls back with the old ids intact.
            db.compileStatement("DELETE FROM " + table).executeUpdateDelete();
            SupportSQLiteStatement insert = db.compileStatement("INSERT INTO " + table + " (id) VALUES (?)");
            for (Integer id : ids) {
                insert.bindLong(1, id);
                insert.executeInsert();
            }
        });
    }
}

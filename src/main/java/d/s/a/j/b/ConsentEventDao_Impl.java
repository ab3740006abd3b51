/*
 * A concrete form of ConsentEventDao that adds nothing to its parent.
 */
package d.s.a.j.b;

import androidx.room.RoomDatabase;

public final class ConsentEventDao_Impl extends ConsentEventDao {
    public ConsentEventDao_Impl(RoomDatabase db) {
        super(db);
    }
}

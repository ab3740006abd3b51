/*
 * Concrete form of SpecialFeatureOptInDao; it only hands the database upward.
 */
package d.s.a.j.b;

import androidx.room.RoomDatabase;

public final class SpecialFeatureOptInDao_Impl extends SpecialFeatureOptInDao {
    public SpecialFeatureOptInDao_Impl(RoomDatabase db) {
        super(db);
    }
}

/*
 * Concrete form of PurposeLegitimateInterestDao; it only hands the RoomDatabase up to its parent.
 */
package d.s.a.j.b;

import androidx.room.RoomDatabase;

public final class PurposeLegitimateInterestDao_Impl extends PurposeLegitimateInterestDao {
    public PurposeLegitimateInterestDao_Impl(RoomDatabase db) {
        super(db);
    }
}

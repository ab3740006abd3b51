/*
 * Concrete form of VendorLegitimateInterestDao; it only passes the database to its parent.
 */
package d.s.a.j.b;

import androidx.room.RoomDatabase;

public final class VendorLegitimateInterestDao_Impl extends VendorLegitimateInterestDao {
    public VendorLegitimateInterestDao_Impl(RoomDatabase db) {
        super(db);
    }
}

/*
 * Concrete form of VendorConsentDao; it only hands the database upward.
 */
package d.s.a.j.b;

import androidx.room.RoomDatabase;

public final class VendorConsentDao_Impl extends VendorConsentDao {
    public VendorConsentDao_Impl(RoomDatabase db) {
        super(db);
    }
}

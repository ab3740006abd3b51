/*
 * Binds an IdSetDao to the entry at index 4 of LRPrivacyManagerDatabase.ID_TABLES, with the
 * database subclasses pass in.
 */
package d.s.a.j.b;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase;

/** DAO of the vendor_legitimate_interests table. */
public abstract class VendorLegitimateInterestDao extends IdSetDao {
    protected VendorLegitimateInterestDao(RoomDatabase db) {
        super(db, LRPrivacyManagerDatabase.ID_TABLES[4]);
    }
}

/*
 * Ties an IdSetDao to the entry at index 3 of LRPrivacyManagerDatabase.ID_TABLES; subclasses
 * supply the database.
 */
package d.s.a.j.b;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase;

/** DAO of the vendor_consents table. */
public abstract class VendorConsentDao extends IdSetDao {
    protected VendorConsentDao(RoomDatabase db) {
        super(db, LRPrivacyManagerDatabase.ID_TABLES[3]);
    }
}

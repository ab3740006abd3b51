/*
 * Binds the shared id-set DAO to the table at index 5 of ID_TABLES.
 */
package d.s.a.j.b;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase;

/** DAO of the additional_consents table. */
public abstract class AdditionalConsentDao extends IdSetDao {
    protected AdditionalConsentDao(RoomDatabase db) {
        super(db, LRPrivacyManagerDatabase.ID_TABLES[5]);
    }
}

/*
 * Binds the shared id-set DAO to the table at index 0 of ID_TABLES.
 */
package d.s.a.j.b;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase;

/** DAO of the purpose_consents table. */
public abstract class PurposeConsentDao extends IdSetDao {
    protected PurposeConsentDao(RoomDatabase db) {
        super(db, LRPrivacyManagerDatabase.ID_TABLES[0]);
    }
}

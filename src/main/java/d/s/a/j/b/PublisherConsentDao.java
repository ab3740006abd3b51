/*
 * Binds the shared id-set DAO to the table at index 6 of ID_TABLES.
 */
package d.s.a.j.b;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase;

/** DAO of the publisher_consents table. */
public abstract class PublisherConsentDao extends IdSetDao {
    protected PublisherConsentDao(RoomDatabase db) {
        super(db, LRPrivacyManagerDatabase.ID_TABLES[6]);
    }
}

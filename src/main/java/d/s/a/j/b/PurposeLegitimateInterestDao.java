/*
 * Binds the shared id-set DAO to the table at index 1 of the database's ID_TABLES.
 */
package d.s.a.j.b;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase;

/** DAO of the purpose_legitimate_interests table. */
public abstract class PurposeLegitimateInterestDao extends IdSetDao {
    protected PurposeLegitimateInterestDao(RoomDatabase db) {
        super(db, LRPrivacyManagerDatabase.ID_TABLES[1]);
    }
}

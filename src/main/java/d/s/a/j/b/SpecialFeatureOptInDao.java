/*
 * Binds an IdSetDao to the entry at index 2 of LRPrivacyManagerDatabase.ID_TABLES, with the
 * database subclasses pass in.
 */
package d.s.a.j.b;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase;

/** DAO of the special_feature_opt_ins table. */
public abstract class SpecialFeatureOptInDao extends IdSetDao {
    protected SpecialFeatureOptInDao(RoomDatabase db) {
        super(db, LRPrivacyManagerDatabase.ID_TABLES[2]);
    }
}

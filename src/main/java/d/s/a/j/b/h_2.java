package d.s.a.j.b;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase;

/** DAO of the special_feature_opt_ins table. */
public abstract class h_2 extends IdSetDao {
    protected h_2(RoomDatabase db) {
        super(db, LRPrivacyManagerDatabase.ID_TABLES[2]);
    }
}

package d.s.a.j.b;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase;

/** DAO of the additional_consents table. */
public abstract class n_2 extends IdSetDao {
    protected n_2(RoomDatabase db) {
        super(db, LRPrivacyManagerDatabase.ID_TABLES[5]);
    }
}

package d.s.a.j.b;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase;

/** DAO of the vendor_consents table. */
public abstract class j_2 extends IdSetDao {
    protected j_2(RoomDatabase db) {
        super(db, LRPrivacyManagerDatabase.ID_TABLES[3]);
    }
}

package d.s.a.j.b;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase;

/** DAO of the publisher_consents table. */
public abstract class p_2 extends IdSetDao {
    protected p_2(RoomDatabase db) {
        super(db, LRPrivacyManagerDatabase.ID_TABLES[6]);
    }
}

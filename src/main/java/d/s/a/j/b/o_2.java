package d.s.a.j.b;

import androidx.room.RoomDatabase;

public final class o_2 extends n_2 {
    public o_2(RoomDatabase db) {
        super(db);
    }
}

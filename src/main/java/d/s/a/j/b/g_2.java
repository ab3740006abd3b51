package d.s.a.j.b;

import androidx.room.RoomDatabase;

public final class g_2 extends f_2 {
    public g_2(RoomDatabase db) {
        super(db);
    }
}

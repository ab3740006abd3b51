package d.s.a.j.b;

import androidx.room.RoomDatabase;

public final class i_2 extends h_2 {
    public i_2(RoomDatabase db) {
        super(db);
    }
}

package d.s.a.j.b;

import androidx.room.RoomDatabase;

public final class s_2 extends r_2 {
    public s_2(RoomDatabase db) {
        super(db);
    }
}

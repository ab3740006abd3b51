package d.s.a.j.b;

import androidx.room.RoomDatabase;

public final class q_2 extends p_2 {
    public q_2(RoomDatabase db) {
        super(db);
    }
}

package d.s.a.j.b;

import androidx.room.RoomDatabase;

public final class k_2 extends j_2 {
    public k_2(RoomDatabase db) {
        super(db);
    }
}

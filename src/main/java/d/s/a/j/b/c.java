package d.s.a.j.b;

import androidx.room.RoomDatabase;

public final class c extends a {
    public c(RoomDatabase db) {
        super(db);
    }
}

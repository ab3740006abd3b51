package d.s.a.j.b;

import androidx.room.RoomDatabase;

public final class m_2 extends l_2 {
    public m_2(RoomDatabase db) {
        super(db);
    }
}

/*
 * A concrete form of PurposeConsentDao that adds nothing to its parent.
 */
package d.s.a.j.b;

import androidx.room.RoomDatabase;

public final class PurposeConsentDao_Impl extends PurposeConsentDao {
    public PurposeConsentDao_Impl(RoomDatabase db) {
        super(db);
    }
}

/*
 * A concrete form of AdditionalConsentDao that adds nothing to its parent.
 */
package d.s.a.j.b;

import androidx.room.RoomDatabase;

public final class AdditionalConsentDao_Impl extends AdditionalConsentDao {
    public AdditionalConsentDao_Impl(RoomDatabase db) {
        super(db);
    }
}

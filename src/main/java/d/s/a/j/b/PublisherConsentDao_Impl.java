/*
 * A concrete form of PublisherConsentDao that adds nothing to its parent.
 */
package d.s.a.j.b;

import androidx.room.RoomDatabase;

public final class PublisherConsentDao_Impl extends PublisherConsentDao {
    public PublisherConsentDao_Impl(RoomDatabase db) {
        super(db);
    }
}

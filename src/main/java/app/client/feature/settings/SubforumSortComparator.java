/*
 * Orders subforums by name without regard to case, so a list sorted with it runs A to Z.
 */
package app.client.feature.settings;

import com.syledor.tapatalkpro.settings.AllSubforumListActivity;
import com.tapatalk.base.cache.dao.entity.Subforum;

import java.util.Comparator;

/** Search results by name, A to Z. */
public class SubforumSortComparator implements Comparator<Subforum> {

    public SubforumSortComparator(AllSubforumListActivity activity) {
    }

    @Override
    public int compare(Subforum a, Subforum b) {
        // Both names must be non-null, since a null name on either side throws.
        return a.getName().compareToIgnoreCase(b.getName());
    }
}

/*
 * A subforum screen supplies a lifecycle transformer for loads and is told of forum changes.
 */
package app.client.feature.home.page.subforum;

import com.tapatalk.base.cache.dao.entity.Subforum;
import com.trello.rxlifecycle.LifecycleTransformer;

/** A screen showing a forum's subforums. */
public interface SubforumView {
    <T> LifecycleTransformer<T> createLoader();

    void onForumChanged(String name, Subforum subforum, int position);
}

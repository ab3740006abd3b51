package app.client.feature.home.page.subforum;

/** What loads the subforums a SubforumView shows. */
public interface SubforumPresenter {
}

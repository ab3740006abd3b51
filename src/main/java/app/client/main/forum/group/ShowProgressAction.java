/*
 * Subscribe hook that shows the given progress dialog when a group request's observable is
 * subscribed; the result handlers dismiss it.
 */
package app.client.main.forum.group;

import app.shared.base.helper.ProgressHelper;
import rx.functions.Action0;

/** Shows the progress dialog while a group request runs. */
public class ShowProgressAction implements Action0 {
    private final GroupApi api;
    private final ProgressHelper progressHelper;

    public ShowProgressAction(GroupApi api, ProgressHelper progressHelper) {
        this.api = api;
        this.progressHelper = progressHelper;
    }

    @Override
    public void call() {
        progressHelper.show();
    }
}

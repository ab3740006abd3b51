/*
 * Holds the forum status and a context for loading blog categories. The view passed in is cast to
 * Context, so it must be a Context such as an activity, or the constructor throws
 * ClassCastException.
 */
package core.client.features.forum.blog;

import android.content.Context;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.tapatalk.base.forum.ForumStatus;

import java.util.ArrayList;

/** Loads a forum's blog categories for the category picker. */
public class BlogCategoryPresenter {
    public final Context context;
    public final ForumStatus forumStatus;

    public interface BlogCategoryView {
        void onCategoriesLoaded(ArrayList<BlogListItem> categories);
    }

    public BlogCategoryPresenter(BlogCategoryView view, ForumStatus forumStatus) {
        this.context = (Context) view;
        this.forumStatus = forumStatus;
    }
}

/*
 * Parses a categories reply into BlogListItem objects, each marked as a category and given its id,
 * name, count and parent as strings, then passes the list to the view. A reply that is not a JSON
 * object, or that has no categories array, yields an empty list, which is still delivered.
 */
package core.client.features.forum.blog;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Turns the categories answer ({"categories": [{id, name, count, parent}]}) into category items. */
public class AjaxCallback implements OkTkAjaxAction.CallBack {
    public final BlogCategoryPresenter presenter;
    public final BlogCategoryPresenter.BlogCategoryView view;
    public final String url;

    public AjaxCallback(BlogCategoryPresenter presenter, BlogCategoryPresenter.BlogCategoryView view, String url) {
        this.presenter = presenter;
        this.view = view;
        this.url = url;
    }

    @Override
    public void actionCallBack(Object result) {
        ArrayList<BlogListItem> categories = new ArrayList<>();
        JSONArray list = result instanceof JSONObject ? ((JSONObject) result).optJSONArray("categories") : null;
        // The list != null test in the loop condition makes a missing array skip the loop
        // entirely.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject row = list.optJSONObject(i);
            BlogListItem item = new BlogListItem();
            item.setIsCatagory(true);
            item.setCategoryId(row.optString("id"));
            item.setCategoryName(row.optString("name"));
            // optString converts numbers to text, so a numeric count arrives as its string form.
            item.setCategoryCount(row.optString("count"));
            item.setCategoryParent(row.optString("parent"));
            categories.add(item);
        }
        view.onCategoriesLoaded(categories);
    }
}

package com.syledor.tapatalkpro.forum.home.blog;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.activity.forum.BlogCategoryActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

import app.client.base.ForumActivity;
import lib.common.base.util.Event;
import lib.pro.app.util.ScreenViews;

/**
 * A forum's blogs (extra tapatalk_forum_id), of the category picked in BlogCategoryActivity (its
 * row on top); a blog's row opens the blog.
 */
public class BlogListActivity extends ForumActivity {
    public LinearLayout list;
    public TextView categoryView;
    public BlogListItem category;
    public int categoryPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = ScreenViews.show(this, getString(R.string.blogsallcategories));
        setTitle(R.string.blogs);
        categoryView = (TextView) list.getChildAt(0);
        categoryView.setPadding(0, 24, 0, 24);
        categoryView.setOnClickListener(v -> startActivity(new Intent(this, BlogCategoryActivity.class)
                .putExtra("tapatalk_forum_id", forumId).putExtra("current_category", category)
                .putExtra("select_position", categoryPosition)
                .putExtra("category_url", "https://apis.forumhub.example/api/blog/categories?fid=" + forumId)));
        load();
    }

    public void load() {
        new OkTkAjaxAction(this).request("https://apis.forumhub.example/api/blog/list?fid=" + forumId
                + (category == null ? "" : "&category_id=" + category.getCategoryId()), result -> {
            JSONArray blogs = result instanceof JSONObject ? ((JSONObject) result).optJSONArray("blogs") : null;
            list.removeViews(1, list.getChildCount() - 1);
            for (int i = 0; blogs != null && i < blogs.length(); i++) {
                BlogListItem blog = new BlogListItem();
                blog.setBlogId(blogs.optJSONObject(i).optString("blog_id"));
                blog.setBlogTitle(blogs.optJSONObject(i).optString("title"));
                blog.setTapatalkForumId(String.valueOf(forumId));
                TextView row = new TextView(this);
                row.setPadding(0, 24, 0, 24);
                row.setText(blog.getBlogTitle());
                row.setOnClickListener(v -> blog.openBlog(this, true));
                list.addView(row);
            }
        });
    }

    @Override
    public void onEvent(Event event) {
        // The category picked in BlogCategoryActivity.
        if ("com.syledor.tapatalkpro.activity|update_bloglist".equals(event.getName())) {
            category = (BlogListItem) event.getParams().get("bloglistItem");
            categoryPosition = (Integer) event.getParams().get("position");
            categoryView.setText(category.getCategoryName());
            load();
        }
    }
}

/*
 * Lets the user pick a blog category from a list. onCreate first shows any list cached on disk
 * under the intent's category_url. It then requests that same url through OkTkAjaxAction, and the
 * fresh list arrives through the BlogCategoryView callback onCategoriesLoaded, which replaces the
 * list's contents in place. The categories list, selectedPosition and each item's isSelected flag
 * are shared by the adapter, the load callback and onItemClick. A click moves the tick, then after
 * 100 ms posts an update_bloglist event, writes the list back to the cache and finishes.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.network.action.OkTkAjaxAction;
import com.tapatalk.base.view.TapaTalkLoading;

import app.client.base.ForumActivity;
import app.shared.core.helper.ForumStatusStore;
import core.client.features.forum.blog.AjaxCallback;
import core.client.features.forum.blog.BlogCategoryPresenter;
import core.shared.common.helper.AppUtils;
import lib.common.base.cache.disk.DiskCacheManager;
import lib.common.base.util.Event;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;

public class BlogCategoryActivity extends ForumActivity implements AdapterView.OnItemClickListener, BlogCategoryPresenter.BlogCategoryView {
    public ActionBar actionBar;
    public ListView listView;
    /**
     * Null or empty until the cache or the network fills it. This same object is drawn by
     * CategoryAdapter and written back to the cache on click.
     */
    public ArrayList<BlogListItem> categories;
    public BlogListItem currentCategory;
    /**
     * Index of the ticked row. It comes from the select_position extra and is forced to 0 when
     * there is no cached list.
     */
    public int selectedPosition;
    public CategoryAdapter adapter;
    public View loadingView;
    public Context context;
    public ForumStatus forumStatus;
    public BlogCategoryPresenter presenter;
    /**
     * Serves both as the request url and as the disk cache key.
     */
    public String categoryUrl;

    public BlogCategoryActivity() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.blog_category_list);

        loadingView = new TapaTalkLoading(this);

        listView = (ListView) findViewById(R.id.blog_category_listview);
        setToolbar(findViewById(R.id.toolbar));

        actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        context = this;
        if (getIntent() != null) {
            currentCategory = (BlogListItem) getIntent().getSerializableExtra("current_category");
            selectedPosition = getIntent().getIntExtra("select_position", 0);
            categoryUrl = getIntent().getStringExtra("category_url");
            int forumId = getIntent().getIntExtra("tapatalk_forum_id", 0);
            // forumId defaults to 0 when the extra is absent.
            forumStatus = ForumStatusStore.Holder.instance.getForumStatus(forumId);

            DiskCacheManager cacheManager = DiskCacheManager.get(context);
            // Returns null when nothing is stored under this url, which leads to the empty branch
            // below.
            categories = (ArrayList<BlogListItem>) cacheManager.read(categoryUrl);

            // No cached list: show the loading footer and force the selection to 0, so that
            // onCategoriesLoaded ticks the first row of the fresh list.
            if (categories == null || categories.size() == 0) {
                selectedPosition = 0;
                actionBar.setTitle(getString(R.string.blogsallcategories));
                listView.addFooterView(loadingView);
            } else {
                if (currentCategory == null){
                    actionBar.setTitle(getString(R.string.blogsallcategories));
                } else {
                    actionBar.setTitle(currentCategory.getCategoryName());
                }
                // With a cached list, select_position must be below its size. For example, with 3
                // cached items a position of 3 or more makes get throw.
                categories.get(selectedPosition).setIsSelected(true);
                // The title above comes from the intent's category, but currentCategory is
                // replaced by the cached item at selectedPosition.
                this.currentCategory = categories.get(selectedPosition);
            }

            adapter = new CategoryAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);

            presenter = new BlogCategoryPresenter(this, forumStatus);
            // The request is sent even after a cache hit, so the cached list shows first and is
            // then refreshed.
            new OkTkAjaxAction(presenter.context).request(categoryUrl, new AjaxCallback(presenter, this, categoryUrl));
        }
    }

    @Override
    public void onCategoriesLoaded(ArrayList<BlogListItem> categories) {
        // The footer is removed before the empty check, so an empty result still ends the loading
        // indicator.
        listView.removeFooterView(loadingView);
        // A null or empty result keeps whatever list is already shown, cached or none.
        if (AppUtils.isEmpty(categories)) return;
        if (this.categories == null) this.categories = new ArrayList<>();
        // Clearing and refilling keeps the same list object that the adapter reads.
        this.categories.clear();
        this.categories.addAll(categories);
        if (currentCategory == null) this.currentCategory = this.categories.get(0);
        // The earlier selectedPosition is reused on the new list. For example, a selection of 2
        // against 5 fresh items ticks the third; it must be below the new size.
        this.categories.get(selectedPosition).setIsSelected(true);
        if (adapter == null) {
            adapter = new CategoryAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The loading footer is no category.
        if (categories == null || position >= categories.size()) return;
        // Untick the old row before ticking the new one, so at most one item carries the flag.
        categories.get(selectedPosition).setIsSelected(false);
        final BlogListItem item = categories.get(position);
        item.setIsSelected(true);
        selectedPosition = position;
        adapter.notifyDataSetChanged();
        // The 100 ms delay lets the list redraw with the new tick before the activity closes.
        Handler handler = new Handler();
        Runnable showDetail = new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                final Event topicEvent = new Event("com.syledor.tapatalkpro.activity|update_bloglist");
                topicEvent.getParams().put("position", position);
                topicEvent.getParams().put("bloglistItem", item);
                AppUtils.postEvent(topicEvent);
                // At this point every item is unticked (the old one at the top, this one here), so
                // the list written to cache carries no selection. The next launch relies on
                // select_position instead.
                item.setIsSelected(false);
                if (categories != null && categories.size() > 0) {
                    DiskCacheManager.get(BlogCategoryActivity.this).write(categoryUrl, categories);
                }
                BlogCategoryActivity.this.finish();
            }
        };
        handler.postDelayed(showDetail, 100);

    }

    public class CategoryAdapter extends BaseAdapter {

        /**
         * Returns 0 while no list is loaded, so the adapter can be attached before any data
         * exists.
         */
        public int getCount() {
            if (categories == null) {
                return 0;
            }
            return categories.size();
        }

        public Object getItem(int position) {
            return categories.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.blog_category_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BlogListItem item = (BlogListItem) this.getItem(position);

            holder.categoryName.setText(item.getCategoryName());

            // A tick needs both the item's flag and a match with selectedPosition.
            if (item.isSelected() && position == selectedPosition) {
                holder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectIcon.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    /**
     * Caches the row's two child views. It is stored with setTag, so recycled rows skip
     * findViewById.
     */
    public class ViewHolder {

        public TextView categoryName;
        public ImageView selectIcon;

        public ViewHolder(final View itemView) {
            this.categoryName = (TextView) itemView.findViewById(R.id.blog_category_name);
            this.selectIcon = (ImageView) itemView.findViewById(R.id.blog_category_select);
        }
    }

}

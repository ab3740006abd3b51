/*
 * Shows the discussions the user has ignored as a paged list, optionally limited to one forum.
 * onCreate wires the recycler view, adapter, listeners and a single IgnoreListLoader, then
 * requests page 1 through loadNextPage. Each request adds a "loading_more" placeholder row and
 * builds the list URL from the forum id and page. It also installs on the loader a listener that
 * removes the placeholder, appends the rows and advances page. The loading flag is set while a
 * page is out and stays set once an empty page arrives. buildDialog builds the options dialog for
 * one ignored discussion.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import base.BaseActivity;
import app.client.feature.forum.IgnoreListCallback;
import app.client.feature.forum.IgnoreListLoader;
import app.client.feature.model.IgnoreDiscussion;
import app.client.feature.settings.IgnoreAdapter;
import app.client.feature.settings.IgnoreAdapterListener;
import app.client.feature.settings.IgnoreDialogClickListener;
import app.client.feature.settings.IgnoreScrollListener;
import app.client.feature.theme.BackgroundStyler;
import app.forum.action.OptionDialogAdapter;
import core.shared.common.helper.AppUtils;
import lib.common.base.util.StringUtils;

import java.util.ArrayList;

public class FeedIgnoreDiscussionActivity
  extends BaseActivity
{
  public LinearLayout emptyLayout;
  public Activity context;
  public LinearLayoutManager layoutManager;
  public RecyclerView recyclerView;
  public IgnoreAdapter adapter;
  /**
   * The next page to request, counting from 1; it only advances when a non-empty page arrives.
   */
  public int page = 1;
  /**
   * True while a request is out. It stays true for good after an empty page.
   */
  public boolean loading = false;
  public boolean finished = false;
  public IgnoreListLoader loader;
  /**
   * 0 means all forums, and then no fid parameter is sent.
   */
  public int forumId;
  public ActionBar actionBar;
  
  /**
   * Builds an options dialog titled with the discussion's name. Its rows come from an
   * OptionDialogAdapter created with 5 and the default type, and taps go to
   * IgnoreDialogClickListener together with the adapter and the discussion.
   */
  public static AlertDialog buildDialog(FeedIgnoreDiscussionActivity activity, IgnoreDiscussion discussion)
  {
    OptionDialogAdapter optionAdapter = new OptionDialogAdapter(activity.context, 5, null, OptionDialogAdapter.TYPE_DEFAULT);
    optionAdapter.init();
    AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
    String title = discussion.name;
    builder.setAdapter(optionAdapter, new IgnoreDialogClickListener(activity, optionAdapter, discussion));
    builder.setTitle(title);
    return builder.create();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    BackgroundStyler.apply(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.recyclerview_layout);
    this.context = this;
    // The id is 0 when the extra is absent.
    this.forumId = getIntent().getIntExtra("tapatalk_forum_id", 0);
    this.loader = new IgnoreListLoader(this.context);
    this.recyclerView = ((RecyclerView)findViewById(R.id.recyclerview));
    // The empty message is prepared here but shown only if page 1 comes back empty.
    this.emptyLayout = ((LinearLayout)findViewById(R.id.message_lay));
    ((ImageView)findViewById(R.id.message_icon)).setImageResource(R.drawable.empty_search);
    ((TextView)findViewById(R.id.message_text)).setText(getString(R.string.no_forum));
    setToolbar(findViewById(R.id.toolbar));
    this.actionBar = getSupportActionBar();
    this.actionBar.setDisplayShowTitleEnabled(true);
    this.actionBar.setDisplayHomeAsUpEnabled(true);
    this.actionBar.setDisplayShowHomeEnabled(true);
    this.actionBar.setDisplayShowCustomEnabled(true);
    this.actionBar.setTitle(this.context.getString(R.string.ignore_discussions));
    this.adapter = new IgnoreAdapter(this.context);
    this.layoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false);
    this.recyclerView.setAdapter(this.adapter);
    this.recyclerView.setLayoutManager(this.layoutManager);
    this.adapter.listener = new IgnoreAdapterListener(this);
    this.recyclerView.addOnScrollListener(new IgnoreScrollListener(this));
    // The first page is requested straight away.
    loadNextPage();
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == android.R.id.home)
    {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
  
  /**
   * Requests the page held in page. It does not check loading itself, so whoever calls it must not
   * start a second request while one is out.
   */
  public final void loadNextPage()
  {
    // The placeholder row is added at most once.
    if ((this.adapter != null) && (!this.adapter.getItems().contains("loading_more")))
    {
      this.adapter.getItems().add("loading_more");
      this.adapter.notifyDataSetChanged();
    }
    this.loading = true;
    IgnoreListLoader loader = this.loader;
    int forumId = this.forumId;
    String fid;
    // Example: forumId 0 gives fid "" and no fid parameter; forumId 42 gives "42", and the URL
    // becomes base + "&fid=42".
    if (forumId == 0) {
      fid = "";
    } else {
      fid = String.valueOf(forumId);
    }
    // The page number is fixed now for the URL, while the listener reads and advances the field
    // when the rows arrive.
    int page = this.page;
    IgnoreListLoader.LoadListener listener = new IgnoreListLoader.LoadListener()
    {
      public void onLoaded(ArrayList<IgnoreDiscussion> list)
      {
        if ((FeedIgnoreDiscussionActivity.this.adapter != null) && (FeedIgnoreDiscussionActivity.this.adapter.getItems().contains("loading_more")))
        {
          FeedIgnoreDiscussionActivity.this.adapter.getItems().remove("loading_more");
          FeedIgnoreDiscussionActivity.this.adapter.notifyDataSetChanged();
        }
        FeedIgnoreDiscussionActivity.this.loading = false;
        if ((list == null) || (list.size() == 0))
        {
          // An empty first page swaps the list for the empty message; an empty later page just
          // stops paging.
          if (FeedIgnoreDiscussionActivity.this.page == 1)
          {
            FeedIgnoreDiscussionActivity.this.recyclerView.setVisibility(View.GONE);
            FeedIgnoreDiscussionActivity.this.emptyLayout.setVisibility(View.VISIBLE);
          }
          // Nothing more to load; keep further page requests blocked.
          FeedIgnoreDiscussionActivity.this.loading = true;
          return;
        }
        // Example: page 1 returns 20 rows, page becomes 2, and the 20 rows are appended.
        FeedIgnoreDiscussionActivity.this.page += 1;
        FeedIgnoreDiscussionActivity.this.adapter.getItems().addAll(list);
        FeedIgnoreDiscussionActivity.this.adapter.notifyDataSetChanged();
      }
    };
    String baseUrl = AppUtils.buildUrl(loader.context, "https://apis.forumhub.example/api/dislike/list");
    String url = !StringUtils.isEmpty(fid) ? baseUrl + "&fid=" + fid : baseUrl;
    // With page 3 and fid 42 the URL ends "&fid=42&page=3&per_page=20".
    url = url + "&page=" + page + "&per_page=20";
    // The loader holds one listener, and each call replaces the one set before.
    loader.listener = listener;
    Activity activity = loader.context;
    new OkTkAjaxAction(activity).request(url, new IgnoreListCallback(loader));
  }
}

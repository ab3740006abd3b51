/*
 * Lists a forum's subforums in a searchable list and returns the chosen one to the caller as the
 * activity result. onCreate sets up the toolbar, reads the forum id, the forum and the
 * "isFromAddmore" flag, then subscribes to a forum status load. The views, adapter, search
 * listeners, handler and presenter are all created only in onNext on the main thread. Subforums
 * come from the local subforum DAO when a status is at hand, or later through the "get_forum"
 * event, and refreshList rebuilds the adapter rows from subforums and recommendedSubforums. Search
 * results arrive as messages on SubforumHandler, which sorts them and adds them to the rows.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.tapatalk.base.cache.dao.TkForumDaoCore;
import com.tapatalk.base.cache.dao.entity.Subforum;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.base.network.engine.TapatalkEngine;
import com.tapatalk.base.view.TapaTalkLoading;
import com.trello.rxlifecycle.LifecycleTransformer;

import base.BaseActivity;
import app.client.feature.forum.search.SearchHelper;
import app.client.feature.home.page.subforum.SubforumLoader;
import app.client.feature.home.page.subforum.SubforumPresenter;
import app.client.feature.home.page.subforum.SubforumView;
import app.client.feature.settings.LoadForumCallback;
import app.client.feature.settings.RecyclerTouchListener;
import app.client.feature.settings.SearchAllClickListener;
import app.client.feature.settings.SearchClearListener;
import app.client.feature.settings.SearchKeyListener;
import app.client.feature.settings.SearchTextWatcher;
import app.client.feature.settings.SearchTouchListener;
import app.client.feature.settings.SubforumAdapter;
import app.client.feature.settings.SubforumSelectListener;
import app.client.feature.settings.SubforumSortComparator;
import app.client.feature.theme.BackgroundStyler;
import lib.common.base.util.Event;
import app.shared.core.helper.ForumStatusLoader;
import app.shared.core.helper.ForumStatusStore;
import core.shared.common.helper.AppUtils;
import core.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AllSubforumListActivity
  extends BaseActivity
  implements SubforumView
{
  public SubforumAdapter adapter;
  /**
   * Set to this activity in onCreate; the static helper and the inner code reach the activity
   * through it.
   */
  public BaseActivity context;
  public SubforumPresenter presenter;
  public SearchHelper helper;
  public SubforumHandler handler;
  public TextView searchAllView;
  public LinearLayout noResultView;
  public ArrayList<Subforum> subforums = new ArrayList();
  /**
   * When true, the list gets a recommended section with section headers and the "search all" entry
   * is hidden.
   */
  public boolean fromAddMore = false;
  /**
   * True only while refreshList is rebuilding the rows.
   */
  public boolean refreshing = false;
  /**
   * The search results most recently delivered to SubforumHandler.
   */
  public ArrayList<Subforum> searchResults = new ArrayList();
  public ArrayList<Subforum> recommendedSubforums = new ArrayList();
  public CustomizeLinearLayoutManager layoutManager;
  public RecyclerView recyclerView;
  public TapaTalkLoading loadingView;
  public EditText searchEdit;
  public TapatalkForum forum;
  public ForumStatus forumStatus;
  
  /**
   * Puts the subforum under "forum" (left out when null) and the showRoot flag under "showRoot",
   * then sets RESULT_OK and finishes through activity.context, which onCreate points at the
   * activity itself.
   */
  public static void setResultAndFinish(AllSubforumListActivity activity, Subforum subforum, boolean showRoot)
  {
    Intent intent = new Intent();
    if (subforum != null) {
      intent.putExtra("forum", subforum);
    }
    intent.putExtra("showRoot", showRoot);
    activity.context.setResult(RESULT_OK, intent);
    activity.context.finish();
  }
  
  /**
   * Rebuilds the rows from scratch. Example in add-more mode with 2 recommended and 5 subforums:
   * clear gives [], addAll(0) gives [r1,r2], add(0) gives [Recommended,r1,r2], then the "All
   * subforums" header and the 5 subforums follow, making 9 rows. Outside add-more mode there are
   * just the 5 rows and no headers.
   */
  public final void refreshList()
  {
    this.refreshing = true;
    // Relies on the views that onNext creates; hides the spinner that onNext showed.
    this.loadingView.setVisibility(View.GONE);
    this.recyclerView.setVisibility(View.VISIBLE);
    this.adapter.getItems().clear();
    if (this.fromAddMore)
    {
      if (!AppUtils.isEmpty(this.recommendedSubforums))
      {
        this.adapter.getItems().addAll(0, this.recommendedSubforums);
        // Inserted at index 0 after the recommended items, so the header sits above them.
        this.adapter.getItems().add(0, this.context.getString(R.string.recommended));
      }
      if (!AppUtils.isEmpty(this.subforums)) {
        // The "all subforums" header is added only if subforums is non-empty.
        this.adapter.getItems().add(this.context.getString(R.string.all_subforums));
      }
    }
    this.adapter.getItems().addAll(this.subforums);
    this.adapter.notifyDataSetChanged();
    this.refreshing = false;
  }
  
  @Override
  public <T> LifecycleTransformer<T> createLoader()
  {
    // Gives callers this activity's lifecycle transformer from bindToLifecycle.
    return bindToLifecycle();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    BackgroundStyler.apply(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.searchlistview_layout);
    this.context = this;
    this.helper = new SearchHelper(this);
    setToolbar(findViewById(R.id.exploreserch_toolbar));
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null)
    {
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
    }
    // The id is 0 when absent; the cached status for it may be null, which onNext handles.
    int forumId = this.context.getIntent().getIntExtra("tapatalk_forum_id", 0);
    this.forum = ((TapatalkForum)this.context.getIntent().getSerializableExtra("tapatalkforum"));
    this.forumStatus = ForumStatusStore.Holder.instance.getForumStatus(forumId);
    this.fromAddMore = this.context.getIntent().getBooleanExtra("isFromAddmore", false);
    // Views are looked up and wired only once the status load emits on the main thread. The
    // subscription is bound to the lifecycle. On error the screen says so and closes, as its views
    // stay unset.
    ForumStatusStore.Holder.instance.loadForumStatus(this.context, this.forum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.context.bindToLifecycle()).subscribe(new Subscriber<ForumStatus>()
    {
      @Override
      public void onCompleted() {}
      
      @Override
      public void onError(Throwable throwable)
      {
        ToastUtil.show(AllSubforumListActivity.this, R.string.network_error);
        AllSubforumListActivity.this.finish();
      }
      
      @Override
      public void onNext(ForumStatus status)
      {
        // The emitted status replaces the one read from the cache above.
        AllSubforumListActivity.this.forumStatus = status;
        AllSubforumListActivity.this.noResultView = ((LinearLayout)AllSubforumListActivity.this.findViewById(R.id.search_list_noresult));
        ((ImageView)AllSubforumListActivity.this.findViewById(R.id.message_icon)).setImageResource(R.drawable.empty_search);
        ((TextView)AllSubforumListActivity.this.findViewById(R.id.message_text)).setText(AllSubforumListActivity.this.getString(R.string.no_forum));
        AllSubforumListActivity.this.loadingView = ((TapaTalkLoading)AllSubforumListActivity.this.findViewById(R.id.search_list_fullscreen_progress));
        AllSubforumListActivity.this.recyclerView = ((RecyclerView)AllSubforumListActivity.this.findViewById(R.id.search_list_rv));
        // The spinner shows and the list is hidden until refreshList swaps them.
        AllSubforumListActivity.this.loadingView.setVisibility(View.VISIBLE);
        AllSubforumListActivity.this.recyclerView.setVisibility(View.GONE);
        AllSubforumListActivity.this.layoutManager = new CustomizeLinearLayoutManager(AllSubforumListActivity.this, LinearLayoutManager.VERTICAL, false);
        AllSubforumListActivity.this.recyclerView.setLayoutManager(AllSubforumListActivity.this.layoutManager);
        AllSubforumListActivity.this.adapter = new SubforumAdapter(AllSubforumListActivity.this);
        AllSubforumListActivity.this.recyclerView.setAdapter(AllSubforumListActivity.this.adapter);
        // The adapter gets the forum and the mode that decides how it treats rows.
        AllSubforumListActivity.this.adapter.forum = AllSubforumListActivity.this.forum;
        AllSubforumListActivity.this.adapter.fromAddMore = AllSubforumListActivity.this.fromAddMore;
        RelativeLayout container = (RelativeLayout)AllSubforumListActivity.this.findViewById(R.id.exploresearch_container);
        AllSubforumListActivity.this.searchEdit = ((EditText)container.findViewById(R.id.exploresearch_edittext));
        ImageView clearView = (ImageView)container.findViewById(R.id.exploresearch_clear);
        clearView.setVisibility(View.INVISIBLE);
        AllSubforumListActivity.this.searchEdit.setHint(AllSubforumListActivity.this.getString(R.string.search_subforum));
        AllSubforumListActivity.this.searchEdit.setOnKeyListener(new SearchKeyListener(AllSubforumListActivity.this));
        clearView.setOnClickListener(new SearchClearListener(AllSubforumListActivity.this));
        AllSubforumListActivity.this.searchEdit.addTextChangedListener(new SearchTextWatcher(AllSubforumListActivity.this));
        AllSubforumListActivity.this.searchEdit.setOnTouchListener(new SearchTouchListener(AllSubforumListActivity.this));
        AllSubforumListActivity.this.searchAllView = ((TextView)container.findViewById(R.id.search_all));
        // The "search all" entry is offered only outside add-more mode.
        if (AllSubforumListActivity.this.fromAddMore)
        {
          AllSubforumListActivity.this.searchAllView.setVisibility(View.GONE);
        }
        else
        {
          AllSubforumListActivity.this.searchAllView.setVisibility(View.VISIBLE);
          AllSubforumListActivity.this.searchAllView.setOnClickListener(new SearchAllClickListener(AllSubforumListActivity.this));
        }
        AllSubforumListActivity.this.adapter.selectListener = new SubforumSelectListener(AllSubforumListActivity.this);
        // Search result messages are delivered to this handler.
        AllSubforumListActivity.this.handler = new AllSubforumListActivity.SubforumHandler(AllSubforumListActivity.this);
        AllSubforumListActivity activity = AllSubforumListActivity.this;
        // Only a null status from the load reaches this branch. Then, if a forum is known,
        // ForumStatusLoader fetches one asynchronously and reports to LoadForumCallback.
        if (activity.forumStatus == null)
        {
          if (activity.forum != null) {
            new ForumStatusLoader(activity.context, activity.forum, TapatalkEngine.CallMethod.ASNC).load(false, new LoadForumCallback(activity));
          }
        }
        else
        {
          if (activity.fromAddMore)
          {
            // In add-more mode the subscribed subforums of this forum become the recommended
            // section.
            activity.recommendedSubforums = TkForumDaoCore.getSubforumDao().fetchSubscribed(activity.forumStatus.getId());
          }
          activity.subforums = TkForumDaoCore.getSubforumDao().fetchDataWithOrderAsc(activity.forumStatus.getId());
          // A null DAO result leaves the spinner showing, and rows may arrive later through
          // onEvent.
          if (activity.subforums != null) {
            activity.refreshList();
          }
        }
        AllSubforumListActivity.this.recyclerView.setOnTouchListener(new RecyclerTouchListener(AllSubforumListActivity.this));
        // The presenter is built for the current status; onDestroy releases it.
        SubforumLoader loader = new SubforumLoader(activity.forumStatus, activity.context);
        activity.presenter = loader;
        // Attach this screen as the loader's view only once.
        if (!loader.attached)
        {
          loader.view = activity;
          loader.attached = true;
        }
      }
    });
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // presenter is set only in onNext, so it stays null when the load failed or never emitted.
    if (this.presenter != null) {
      ((SubforumLoader)this.presenter).release();
    }
  }
  
  @Override
  public void onEvent(Event event)
  {
    // Events that arrive before a status is known are ignored.
    if (this.forumStatus == null) {
      return;
    }
    if ("com.syledor.tapatalkpro.activity|get_forum".equals(event.getName())) {
      // Only "get_forum" events whose "tapatalk_forumid" equals this forum's id update the list.
      if (this.forumStatus.getId().equals(event.getParams().get("tapatalk_forumid")))
      {
        java.util.Map<String, Object> data = event.getParams();
        if (data.containsKey("data_list")) {
          // A "data_list" replaces subforums. An empty list does not clear the rows on screen,
          // because refreshList is then skipped.
          this.subforums = ((ArrayList)data.get("data_list"));
        }
        if (!AppUtils.isEmpty(this.subforums)) {
          refreshList();
        }
      }
    }
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (android.R.id.home == item.getItemId())
    {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
  
  @Override
  public void onForumChanged(String name, Subforum subforum, int position)
  {
    // Any change redraws the whole list.
    this.adapter.notifyDataSetChanged();
  }
  
  /**
   * Holds the activity only through a WeakReference and drops messages once the activity is gone
   * or finishing, so queued search results do not act on a dead screen.
   */
  public static class SubforumHandler
    extends Handler
  {
    public WeakReference<AllSubforumListActivity> activityRef;
    
    public SubforumHandler(AllSubforumListActivity activity)
    {
      this.activityRef = new WeakReference(activity);
    }
    
    @Override
    public void handleMessage(Message message)
    {
      if ((this.activityRef != null) && (this.activityRef.get() != null))
      {
        AllSubforumListActivity activity = (AllSubforumListActivity)this.activityRef.get();
        if (activity.isFinishing()) {
          return;
        }
        // message.obj is taken as a list of Subforum.
        activity.searchResults = ((ArrayList)message.obj);
        // A non-empty result is sorted with SubforumSortComparator and appended to the current
        // rows rather than replacing them. A null or empty result hides the list and shows the
        // no-result view.
        if ((activity.searchResults != null) && (activity.searchResults.size() > 0))
        {
          if (activity.searchResults != null) {
            Collections.sort(activity.searchResults, new SubforumSortComparator(activity));
          }
          activity.recyclerView.setVisibility(View.VISIBLE);
          activity.noResultView.setVisibility(View.GONE);
          activity.adapter.getItems().addAll(activity.searchResults);
          activity.adapter.notifyDataSetChanged();
          super.handleMessage(message);
          return;
        }
        activity.recyclerView.setVisibility(View.GONE);
        activity.noResultView.setVisibility(View.VISIBLE);
        ((ImageView)activity.noResultView.findViewById(R.id.message_icon)).setImageResource(R.drawable.empty_search);
      }
    }
  }
}

/*
 * Receives the topics page from the loading stream and turns it into the activity's root fragment.
 * A page that asks for a browser check opens a web view instead. Otherwise the topic titles and
 * ids are copied into a new ForumPageFragment, which the activity keeps as its root and shows.
 * That fragment builds its topic rows when its view is created, adds subforum rows above them once
 * they load, and follows a subforum picked on the add-more screen. Load failures end in a toast.
 */
package core.client.features.forummenu.loading;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.activity.forum.ForumMenuActivity;
import com.syledor.tapatalkpro.net.CloudFlareWebActivity;
import com.syledor.tapatalkpro.settings.AllSubforumListActivity;
import com.tapatalk.base.cache.dao.entity.Subforum;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.postlib.util.OpenThreadBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.client.feature.home.page.subforum.SubforumLoader;
import app.forum.action.SubforumActionDialog;

import rx.Subscriber;

/** Shows the loaded forum page as the root of the activity's stack; a toast when it failed. */
public class PageLoadSubscriber extends Subscriber<JSONObject> {
    public final ForumMenuActivity activity;

    public PageLoadSubscriber(ForumMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(JSONObject page) {
        // Returning here builds no fragment, so the current root stays in place. The web view's
        // result goes to the activity, not to this subscriber.
        if (page.has("browser_check_url")) {
            // The forum's site checks the browser first: its page in a web view, which hands back the cookies it set.
            activity.startActivityForResult(new Intent(activity, CloudFlareWebActivity.class)
                    .putExtra("url", page.optString("browser_check_url")).putExtra("tapatalk_forum_id", activity.forumId), 1);
            return;
        }
        ForumPageFragment fragment = new ForumPageFragment();
        JSONArray topics = page.optJSONArray("topics");
        // The null check in the loop condition turns a page without a topics array into an empty
        // list. titles and topicIds are filled in step, so index i names the same topic in both.
        for (int i = 0; topics != null && i < topics.length(); i++) {
            fragment.titles.add(topics.optJSONObject(i).optString("title"));
            fragment.topicIds.add(topics.optJSONObject(i).optString("id"));
        }
        activity.setTitle(activity.tapatalkForum.name);
        // The new fragment is stored as the activity's root as well as shown.
        activity.rootFragment = fragment;
        activity.showFragment(fragment);
    }

    /**
     * There is nothing to do on completion, because the single page was already handled in onNext.
     */
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Any failure ends here as a short toast, including the "page not loaded" error from the
        // load function, and the current root is left as it was.
        Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * The forum's page: its subforums (a long press opens a subforum's more dialog) and the row that adds more to
     * follow, then its topics' titles (a tap opens the topic).
     */
    public static class ForumPageFragment extends Fragment {
        /**
         * Request code of the add-more picker. onActivityResult checks it so that only that
         * screen's result follows a subforum.
         */
        static final int ADD_MORE_REQUEST = 1;
        /**
         * Parallel lists filled by onNext before the fragment is shown. Entry i of titles and
         * entry i of topicIds describe the same topic.
         */
        public final ArrayList<String> titles = new ArrayList<>();
        public final ArrayList<String> topicIds = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout list = new LinearLayout(requireContext());
            list.setOrientation(LinearLayout.VERTICAL);
            // The host must be a ForumMenuActivity. Its forumStatus supplies the forum id for
            // every topic row and for the subforum load.
            ForumStatus forumStatus = ((ForumMenuActivity) requireActivity()).forumStatus;
            for (int i = 0; i < titles.size(); i++) {
                TextView row = new TextView(requireContext());
                row.setPadding(32, 24, 32, 24);
                row.setText(titles.get(i));
                // Each row gets its own params object, captured by its click listener, so a tap
                // opens that row's topic within this forum.
                OpenThreadBuilder.ThreadParams params = new OpenThreadBuilder.ThreadParams(topicIds.get(i));
                params.forumId = forumStatus.getId();
                row.setOnClickListener(v -> startActivity(ThreadActivity.createIntent(requireContext(), params)));
                list.addView(row);
            }
            // Subforums load after the topic rows exist. bindToLifecycle ends the subscription
            // with the activity's lifecycle, and a load error is ignored, which leaves only the
            // topics.
            SubforumLoader.load(requireContext(), forumStatus).compose(((ForumMenuActivity) requireActivity()).bindToLifecycle()).subscribe(subforums -> {
                for (int i = 0; i < subforums.size(); i++) {
                    Subforum sub = subforums.get(i);
                    TextView row = new TextView(requireContext());
                    row.setPadding(32, 24, 32, 24);
                    row.setText(sub.getName());
                    row.setOnLongClickListener(v -> {
                        SubforumActionDialog.show(requireActivity(), sub, forumStatus);
                        return true;
                    });
                    // Inserting at index i puts the subforum rows above the topics in their loaded
                    // order. For example, with 3 subforums they take positions 0 to 2 and the
                    // first topic moves to 3.
                    list.addView(row, i);
                }
                // More subforums to follow: the picker in add-more mode, the followed ones recommended first.
                if (subforums.isEmpty()) {
                    return;
                }
                // The add-more row appears only when at least one subforum was loaded.
                TextView addMore = new TextView(requireContext());
                addMore.setPadding(32, 24, 32, 24);
                addMore.setText(R.string.add_more_subforums);
                addMore.setOnClickListener(v -> startActivityForResult(new Intent(requireContext(), AllSubforumListActivity.class)
                        .putExtra("tapatalk_forum_id", forumStatus.getId()).putExtra("tapatalkforum", forumStatus.tapatalkForum)
                        .putExtra("isFromAddmore", true), ADD_MORE_REQUEST));
                // Index subforums.size() places the row just after the last subforum and before
                // the first topic. With 3 subforums that is position 3.
                list.addView(addMore, subforums.size());
            }, error -> {
            });
            return list;
        }

        /** The subforum picked to add is followed. */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The hasExtra check means a result without a picked forum is neither cast nor
            // followed. The picked subforum is passed to SubforumActionDialog.run with the
            // "follow" action.
            if (requestCode == ADD_MORE_REQUEST && resultCode == Activity.RESULT_OK && data.hasExtra("forum")) {
                SubforumActionDialog.run(requireActivity(), (Subforum) data.getSerializableExtra("forum"), ((ForumMenuActivity) requireActivity()).forumStatus, "follow");
            }
        }
    }
}

/*
 * Shows one thread. It reads the thread params from its arguments, looks up the forum's status and
 * loads the topic JSON into a ThreadAdapter. It then scrolls to the position chosen by the
 * unread-handling setting. The rows call back into onPostAction, which sends like, unlike, thank
 * and moderation requests, opens quotes in the reply screen, and shows dialogs for likers,
 * thankers, awards, the profile and tips. A successful moderation action or a sent reply reloads
 * the whole thread, while like and thank update only their own row. load needs forumStatus, so on
 * a cold start it waits for the host activity's forumReady stream.
 */
package shared.app.core.forum.thread;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadPollActivity;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.model.UserBean;
import com.tapatalk.base.network.action.OkTkAjaxAction;
import com.tapatalk.postlib.model.Attachment;
import com.tapatalk.postlib.model.BBcodeUtil;
import com.tapatalk.postlib.model.Poll;
import com.tapatalk.postlib.model.PostData;
import com.tapatalk.postlib.model.Topic;
import com.tapatalk.postlib.model.VoteOption;
import com.tapatalk.postlib.util.OpenThreadBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.base.forum.action.PostActionListener;
import app.client.base.ForumActivity;
import shared.lib.base.post.PostNavigator;
import lib.post.card.UniversalCardData;
import lib.pro.app.kin.KinTipDialog;
import app.shared.core.helper.ForumStatusStore;

/** A thread: its posts, loaded from the forum server, in a list of PostViewHolder rows. */
public class ThreadFragment extends Fragment implements PostActionListener {
    /**
     * load adds fid and tid to this URL, plus uid when the user is logged in.
     */
    public static final String TOPIC_URL = "https://forum.forumhub.example/api/topic";
    static final String QUOTE_URL = "https://forum.forumhub.example/api/quote_post";
    /**
     * The request code that onActivityResult checks to recognise a finished reply.
     */
    static final int REPLY_REQUEST = 2;
    static final String POST_ACTION_URL = "https://forum.forumhub.example/api/post/action";

    static final String MODERATE_URL = "https://forum.forumhub.example/api/post/moderate";

    /**
     * Set from the arguments in onCreateView. Every request reads forumId and topicId from here.
     */
    public OpenThreadBuilder.ThreadParams params;
    /**
     * Stays null on a cold start until the forum is ready. Rows only appear after load, and load
     * only runs once this is set, so the action senders always find it set.
     */
    public ForumStatus forumStatus;
    public ThreadAdapter adapter;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    /** The server's message when the thread cannot be shown. */
    public TextView messageView;

    /**
     * The params go into the arguments, so the fragment gets them back when the system recreates
     * it.
     */
    public static ThreadFragment newInstance(OpenThreadBuilder.ThreadParams params) {
        ThreadFragment fragment = new ThreadFragment();
        Bundle args = new Bundle();
        args.putParcelable("forum_thread_params", params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        params = requireArguments().getParcelable("forum_thread_params");
        // Null when no status has been stored for this forum yet; that leads to the cold-start
        // path below.
        forumStatus = ForumStatusStore.Holder.instance.getForumStatus(params.forumId);
        recyclerView = new RecyclerView(inflater.getContext());
        layoutManager = new LinearLayoutManager(inflater.getContext());
        adapter = new ThreadAdapter(this);
        // The adapter reads the status when it binds, so it gets its own reference, which is
        // updated along with the field once the forum is ready.
        adapter.forumStatus = forumStatus;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.addView(recyclerView);
        messageView = new TextView(inflater.getContext());
        messageView.setPadding(32, 32, 32, 32);
        // Hidden until showMessage is called. It is added after the list, so it is drawn on top of
        // it.
        messageView.setVisibility(View.GONE);
        view.addView(messageView);
        if (forumStatus != null) {
            load();
        } else {
            // Opened cold (a push while the app was not running): the host loads the forum first.
            ((ForumActivity) requireActivity()).forumReady().subscribe(status -> {
                // Both the field and the adapter receive the status before load, which needs it to
                // build the URL. An error shows the network message instead of posts.
                forumStatus = status;
                adapter.forumStatus = status;
                load();
            }, error -> showMessage(getString(R.string.network_error)));
        }
        return view;
    }

    void showMessage(String message) {
        // The list stays underneath, so posts from an earlier load remain behind the message.
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    /** Fetches the topic and its posts; the user's forum id tells which likes and thanks are theirs. */
    public void load() {
        // For example, forum 5, topic 77 and user 12 give ?fid=5&tid=77&uid=12. When logged out,
        // the uid part is left off.
        String url = TOPIC_URL + "?fid=" + params.forumId + "&tid=" + params.topicId
                + (forumStatus.isLogin() ? "&uid=" + forumStatus.getUserId() : "");
        new OkTkAjaxAction(getContext()).request(url, result -> {
            // An answer that is not JSON, or that arrives after the fragment has left, is dropped
            // without showing anything.
            if (!(result instanceof JSONObject) || !isAdded()) {
                return;
            }
            JSONObject json = (JSONObject) result;
            // result defaults to true, so an answer without it counts as success; only an explicit
            // false shows result_text.
            if (!json.optBoolean("result", true)) {
                showMessage(json.optString("result_text"));
                return;
            }
            // True only on the first successful load, because topic stays set afterwards. Reloads
            // after a reply or a moderation action therefore skip the push scroll below.
            boolean first = adapter.topic == null;
            adapter.topic = parseTopic(json);
            // Each load rebuilds the list from the answer instead of merging it with the old rows.
            adapter.items.clear();
            JSONArray posts = json.optJSONArray("posts");
            for (int i = 0; posts != null && i < posts.length(); i++) {
                adapter.items.add(parsePost(posts.optJSONObject(i)));
            }
            adapter.notifyDataSetChanged();
            // The thread opens where the unread handling setting says: the first unread post, the last or the first.
            String at = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("unread_handling", "first_unread");
            // Example: first_unread 8 with 5 posts is capped to row 4, the last one. An answer
            // without first_unread scrolls to the top.
            layoutManager.scrollToPositionWithOffset("first_post".equals(at) ? 0 : "last_post".equals(at)
                    ? adapter.items.size() - 1 : Math.min(json.optInt("first_unread"), adapter.items.size() - 1), 0);
            // A thread opened from a push shows the pushed post.
            if (first && params.topic != null && params.topic.getPostId() != null && getActivity() instanceof PostNavigator) {
                ((PostNavigator) getActivity()).scrollToPost(params.topic.getPostId());
            }
        });
    }

    /**
     * Missing keys fall back to the opt defaults: empty strings, time 0, can_reply true and is_ann
     * false. A topic without a poll object gets no poll.
     */
    public static Topic parseTopic(JSONObject json) {
        Topic topic = new Topic();
        topic.setId(json.optString("topic_id"));
        topic.setTitle(json.optString("title"));
        topic.setAuthorName(json.optString("author_name"));
        topic.setAuthorDisplayName(json.optString("author_display_name"));
        topic.setCreateTimestamp(json.optLong("create_time"));
        topic.setCanReply(json.optBoolean("can_reply", true));
        topic.setAnn(json.optBoolean("is_ann"));
        JSONObject poll = json.optJSONObject("poll");
        if (poll != null) {
            Poll topicPoll = new Poll();
            topicPoll.setTitle(poll.optString("title"));
            topicPoll.setLength(poll.optLong("length"));
            topicPoll.setCanRevoting(poll.optBoolean("can_revoting"));
            // A poll without max_options allows one choice.
            topicPoll.maxOptions = poll.optInt("max_options", 1);
            JSONArray votes = poll.optJSONArray("my_votes");
            // The vote list is set only when the user has voted; an empty or missing my_votes
            // leaves Poll's own default in place.
            if (votes != null && votes.length() > 0) {
                topicPoll.setMyVotesList(new ArrayList<>());
                for (int i = 0; i < votes.length(); i++) {
                    topicPoll.getMyVotesList().add(votes.optString(i));
                }
            }
            JSONArray options = poll.optJSONArray("options");
            // Options are added to the poll's list in the order of the answer. Each entry's fields
            // are read directly, so every entry must be an object.
            for (int i = 0; options != null && i < options.length(); i++) {
                VoteOption option = new VoteOption();
                option.id = options.optJSONObject(i).optString("id");
                option.title = options.optJSONObject(i).optString("title");
                option.voteCount = options.optJSONObject(i).optInt("votes");
                topicPoll.options.add(option);
            }
            topic.setPoll(topicPoll);
        }
        return topic;
    }

    /**
     * Builds one PostData from a post object. Its defaults make a bare post approved, likeable,
     * thankable, normal in role and not deleted. sendPostAction also uses it for the single post
     * in a like or thank answer, and copies back only the like and thank fields.
     */
    static PostData parsePost(JSONObject json) {
        PostData post = new PostData();
        post.postId = json.optString("post_id");
        JSONObject author = json.optJSONObject("author");
        if (author != null) {
            post.author = parseUser(author);
        }
        // The body's BBcode is parsed once here, when the thread loads, not each time a row binds.
        post.bbElements = BBcodeUtil.parse(json.optString("body"));
        post.timestamp = json.optLong("time");
        post.timeText = json.optString("time_text");
        post.clientType = json.optString("client_type");
        post.userRole = json.optString("role", "normal");
        post.isOnline = json.optBoolean("is_online");
        post.isDeleted = json.optBoolean("is_deleted");
        post.isApproved = json.optBoolean("is_approved", true);
        post.editTime = json.optLong("edit_time");
        post.editorName = json.optString("editor_name");
        // The null fallback gives null, not an empty string, when the key is missing.
        post.editReason = json.optString("edit_reason", null);
        post.likedByMe = json.optBoolean("liked_by_me");
        post.thankedByMe = json.optBoolean("thanked_by_me");
        post.hasLikes = json.optBoolean("can_like", true);
        post.hasThanks = json.optBoolean("can_thank", true);
        post.isFlagged = json.optBoolean("is_flagged");
        post.isModerated = json.optBoolean("is_moderated");
        JSONArray awards = json.optJSONArray("awards");
        for (int i = 0; awards != null && i < awards.length(); i++) {
            // Each award becomes one display line. For example, name Gold from ann gives "Gold ·
            // ann". Action 15 lists these lines.
            post.awards.add(awards.optJSONObject(i).optString("name") + " · " + awards.optJSONObject(i).optString("from"));
        }
        // The count is taken from the list just built, so it always matches the number of lines.
        post.awardCount = post.awards.size();
        JSONArray users = json.optJSONArray("likes");
        for (int i = 0; users != null && i < users.length(); i++) {
            post.getLikers().add(parseUser(users.optJSONObject(i)));
        }
        users = json.optJSONArray("thanks");
        for (int i = 0; users != null && i < users.length(); i++) {
            post.getThankers().add(parseUser(users.optJSONObject(i)));
        }
        JSONObject cards = json.optJSONObject("cards");
        // A missing cards object gives an empty key set, so no cards are added. Otherwise each
        // link key maps to its parsed card.
        for (String link : cards == null ? new java.util.HashSet<String>() : cards.keySet()) {
            post.universalCards.put(link, parseCard(cards.optJSONObject(link)));
        }
        JSONArray attachments = json.optJSONArray("attachments");
        // Attachments are added in the order of the answer. Missing fields become empty strings
        // and size 0.
        for (int i = 0; attachments != null && i < attachments.length(); i++) {
            JSONObject item = attachments.optJSONObject(i);
            Attachment attachment = new Attachment();
            attachment.name = item.optString("name");
            attachment.url = item.optString("url");
            attachment.contentType = item.optString("content_type");
            attachment.size = item.optLong("size");
            post.attachments.add(attachment);
        }
        return post;
    }

    /**
     * Missing fields become empty strings and width or height 0. previewInfo stays unset unless a
     * preview object is present.
     */
    static UniversalCardData parseCard(JSONObject json) {
        UniversalCardData card = new UniversalCardData();
        card.type = json.optString("type");
        card.url = json.optString("url");
        card.linkUrl = json.optString("link_url");
        card.title = json.optString("title");
        card.summary = json.optString("summary");
        card.prefix = json.optString("prefix");
        card.siteName = json.optString("site_name");
        JSONObject preview = json.optJSONObject("preview");
        if (preview != null) {
            card.previewInfo = new UniversalCardData.PreviewInfo();
            card.previewInfo.type = preview.optString("type");
            card.previewInfo.originUrl = preview.optString("url");
            card.previewInfo.originImgWidth = preview.optInt("width");
            card.previewInfo.originImgHeight = preview.optInt("height");
        }
        return card;
    }

    /**
     * Used for the author and for every liker and thanker. Missing ids become 0.
     */
    static UserBean parseUser(JSONObject json) {
        UserBean user = new UserBean();
        user.fuid = json.optInt("fuid");
        user.auid = json.optInt("au_id");
        user.forumUsername = json.optString("username");
        user.forumUserDisplayName = json.optString("display_name");
        user.forumAvatarUrl = json.optString("avatar");
        user.vip = json.optBoolean("vip");
        // As with the edit reason, a missing wallet address gives null rather than an empty
        // string.
        user.kinWalletAddress = json.optString("kin_wallet_address", null);
        return user;
    }

    /**
     * A row's action: 1 like or unlike, 3 thank (sent to the forum), 2 quote in a reply, 5 and 6
     * list the likers and thankers, 9 opens the poll, 0 the author's profile, 13 the moderation
     * actions, 14 the Kin tip to the author's wallet, 15 the post's awards.
     */
    @Override
    public void onPostAction(int code, View view, int position) {
        // Ignores NO_POSITION, which comes from a row that has left the adapter, and any item that
        // is not a post.
        if (position == RecyclerView.NO_POSITION || !(adapter.getItem(position) instanceof PostData)) {
            return;
        }
        PostData post = (PostData) adapter.getItem(position);
        switch (code) {
            case 1:
                // Action 1 toggles: if likedByMe is true, it sends unlike.
                sendPostAction(post, post.likedByMe ? "unlike" : "like", position);
                break;
            case 3:
                // This screen cannot take a thank back; a post already thanked sends nothing.
                if (!post.thankedByMe) {
                    sendPostAction(post, "thank", position);
                }
                break;
            case 5:
                showUsers(R.string.QuickAction_Like, post.getLikers());
                break;
            case 6:
                showUsers(R.string.QuickAction_Thanks, post.getThankers());
                break;
            case 2:
                quote(post);
                break;
            case 9:
                // Passes the topic from the last load, poll included.
                ThreadPollActivity.launch(requireActivity(), params.forumId, adapter.topic);
                break;
            case 0:
                // The profile is a plain dialog, with the display name (or the user name) as its
                // title and the user name in its message.
                new AlertDialog.Builder(requireContext()).setTitle(post.author.getForumUserDisplayNameOrUserName())
                        .setMessage(getString(R.string.profile_username, post.author.forumUsername)).show();
                break;
            case 13:
                moderate(post);
                break;
            case 14:
                // The tip dialog gets the author's wallet address, which parseUser leaves null
                // when the answer has none.
                new KinTipDialog(requireActivity(), post.author.getKinWalletAddress()).show();
                break;
            case 15:
                new AlertDialog.Builder(requireContext()).setTitle(R.string.awards)
                        .setItems(post.awards.toArray(new String[0]), null).show();
                break;
            default:
                break;
        }
    }

    /** Sends like, unlike or thank; the forum's answer is the post's likes and thanks. */
    void sendPostAction(PostData post, String action, int position) {
        // The form identifies the post by forum, topic and post id, and adds the user's id and the
        // action word.
        HashMap<String, String> form = new HashMap<>();
        form.put("fid", String.valueOf(params.forumId));
        form.put("tid", params.topicId);
        form.put("pid", post.postId);
        form.put("uid", forumStatus.getUserId());
        form.put("action", action);
        new OkTkAjaxAction(getContext()).post(POST_ACTION_URL, form, result -> {
            // A failed or refused request leaves the row unchanged, so it keeps showing the state
            // from before the tap.
            if (!(result instanceof JSONObject) || !((JSONObject) result).optBoolean("result")) {
                return;
            }
            // Only the like and thank fields of the parsed post are copied; its other fields are
            // ignored, so the row keeps its own body, awards and cards.
            PostData updated = parsePost(((JSONObject) result).optJSONObject("post"));
            post.likedByMe = updated.likedByMe;
            post.thankedByMe = updated.thankedByMe;
            // The lists are refilled in place, the same way parsePost fills them.
            post.getLikers().clear();
            post.getLikers().addAll(updated.getLikers());
            post.getThankers().clear();
            post.getThankers().addAll(updated.getThankers());
            // position was captured at the tap, and only that row rebinds.
            adapter.notifyItemChanged(position);
        });
    }

    /** The moderation actions the forum allows the user (a moderator's, else a report); the chosen one goes to the forum. */
    void moderate(PostData post) {
        // A moderator gets delete plus approve or unapprove, whichever is the opposite of the
        // post's current state. Everyone else gets report only. actions and labels share indexes,
        // so which picks the matching action for the label tapped.
        String[] actions = forumStatus.isCanModerate()
                ? new String[]{post.isApproved ? "unapprove" : "approve", "delete"} : new String[]{"report"};
        String[] labels = forumStatus.isCanModerate()
                ? new String[]{getString(post.isApproved ? R.string.moderate_unapprove : R.string.moderate_approve),
                getString(R.string.moderate_delete)} : new String[]{getString(R.string.moderate_report)};
        new AlertDialog.Builder(requireContext()).setTitle(R.string.moderate).setItems(labels, (dialog, which) -> {
            HashMap<String, String> form = new HashMap<>();
            form.put("fid", String.valueOf(params.forumId));
            form.put("tid", params.topicId);
            form.put("pid", post.postId);
            form.put("uid", forumStatus.getUserId());
            form.put("action", actions[which]);
            new OkTkAjaxAction(getContext()).post(MODERATE_URL, form, result -> {
                // A successful action reloads the whole thread so the rows show the server's new
                // state. A failure, or an answer after the fragment has left, does nothing.
                if (result instanceof JSONObject && ((JSONObject) result).optBoolean("result") && isAdded()) {
                    load();
                }
            });
        }).show();
    }

    /** Fetches the post as a quote and opens the reply composer with it; a sent reply reloads the thread. */
    void quote(PostData post) {
        // For example, forum 5, topic 77 and post 901 give ?fid=5&tid=77&pid=901.
        String url = QUOTE_URL + "?fid=" + params.forumId + "&tid=" + params.topicId + "&pid=" + post.postId;
        new OkTkAjaxAction(getContext()).request(url, result -> {
            if (result instanceof JSONObject && isAdded()) {
                // Only a JSON answer opens the composer. An answer without text gives an empty
                // quote.
                startActivityForResult(new Intent(getContext(), CreateTopicActivity.class)
                        .putExtra("tapatalk_forum_id", params.forumId).putExtra("topic_id", params.topicId)
                        .putExtra("quote", ((JSONObject) result).optString("text")), REPLY_REQUEST);
            }
        });
    }

    void showUsers(int title, List<UserBean> users) {
        // Each user is shown by display name or user name. An empty list gives a dialog with only
        // its title.
        String[] names = new String[users.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = users.get(i).getForumUserDisplayNameOrUserName();
        }
        new AlertDialog.Builder(requireContext()).setTitle(title).setItems(names, null).show();
    }


    /**
     * Closes the whole activity instead of going back a step inside it.
     */
    public void handleBackPressed() {
        requireActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the reply request reloads; a cancelled composer leaves the thread as
        // it was.
        if (requestCode == REPLY_REQUEST && resultCode == Activity.RESULT_OK) {
            load();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's home button acts as back and closes the activity.
        if (item.getItemId() == android.R.id.home) {
            handleBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

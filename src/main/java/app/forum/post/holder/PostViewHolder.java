/*
 * Binds one forum post into a row of a RecyclerView and turns taps on that row into numbered post
 * actions. The constructor looks up every child view, records the author and time text styles,
 * reads the theme, avatar and time-format settings once, and routes every clickable child to
 * onClick. Each call to bind resets the parts that a recycled row may carry over: poll strip,
 * strike-through, badges and dividers. It then attaches the post's cached body and attachment
 * views, and sets the avatar, gift, award and action buttons. Taps are sent as integer codes with
 * the adapter position to the action handler, but only when that handler is a PostActionListener.
 */
package app.forum.post.holder;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.model.UserBean;
import com.tapatalk.base.view.TKAvatarImageView;
import com.tapatalk.postlib.model.Attachment;
import com.tapatalk.postlib.model.Poll;
import com.tapatalk.postlib.model.PostData;
import com.tapatalk.postlib.model.Topic;

import app.base.core.account.UserSession;
import core.base.common.config.AppConfig;
import app.base.core.helper.ActivityContext;
import core.base.common.util.CrashReporter;
import core.base.common.util.DarkThemeResources;
import app.common.lib.util.ListUtils;
import lib.common.base.util.StringUtils;
import core.base.common.util.ThemeHelper;
import app.base.core.helper.TimeFormatter;
import core.shared.common.helper.AppUtils;
import app.base.forum.action.ActionHandler;
import app.base.forum.action.PostActionListener;
import app.base.forum.bonus.PostBonus;
import app.base.forum.bonus.TopicBonus;
import app.forum.attachment.AttachmentViewFactory;
import app.forum.bbcode.builder.BBCodeViewBuilder;
import app.client.feature.theme.BackgroundStyler;
import app.generated.outline.text.ViewHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * The six icons here start null. The getters and bindGiftAndAward load each one on first use,
     * set its bounds, and reuse it for every later bind of this holder. setCompoundDrawables draws
     * a drawable only within its own bounds, so those bounds must already be set.
     */
    public Drawable likeIcon;
    public Drawable likedIcon;
    public Drawable thankIcon;
    public Drawable thankedIcon;
    public Drawable awardIcon;
    public Drawable awardHighlightIcon;
    public View topDivider;
    public TKAvatarImageView avatarView;
    public TextView authorNameView;
    public TextView floorNumberView;
    public TextView replyTimeView;
    public TextView topicTitleView;
    public LinearLayout contentLayout;
    public LinearLayout attachLayout;
    public ActivityContext activity;
    public ImageView onlineStatusView;
    public ImageView approveView;
    public int authorPaintFlags;
    public int timePaintFlags;
    public ColorStateList timeTextColors;
    public TextView editReasonView;
    public ImageView icon_brand;
    public TextView quoteView;
    public View quoteDivide;
    public TextView likeView;
    public View likeDivide;
    public TextView likeNum;
    public View likeNumDivide;
    public TextView thankView;
    public View thankDivide;
    public TextView thankNum;
    public View thankNumDivide;
    public TextView giftAction;
    public View giftActionPoint;
    public TextView awardCountView;
    public View awardCountPoint;
    public View moderateAction;
    public ImageView vip_icon;
    public View moderator_logo;
    public View admin_logo;

    public View op_logo;
    public ImageView client_type_icon;
    public TextView tv_poll_title;
    public ImageView iv_poll;
    public View poll_divider;
    public View iv_arrow;
    public View vip_L;
    public View vip_H;
    public ActionHandler actionHandler;
    /**
     * The session user id as it was when this holder was built. bindGiftAndAward compares the
     * bound user's id with it, so a later change of session user does not reach holders that
     * already exist.
     */
    public int currentUserId;
    /**
     * These three settings are read once in the constructor and not read again. A row shows a new
     * theme, avatar or time format only after new holders are created.
     */
    public boolean isLightTheme;
    public boolean showAvatars;
    public boolean useAltTimeFormat;
    public View poll_area;

    /**
     * The item view's context must implement ActivityContext, because it is cast with no check. A
     * context of any other kind throws ClassCastException before any view is looked up.
     */
    public PostViewHolder(View itemView , ActionHandler actionHandler) {
        super(itemView);
        activity = (ActivityContext) itemView.getContext();
        this.actionHandler = actionHandler;
        topDivider = itemView.findViewById(R.id.top_divider);
        avatarView = itemView.findViewById(R.id.icon_lay);
        authorNameView = itemView.findViewById(R.id.post_author_name);
        replyTimeView = itemView.findViewById(R.id.post_reply_time);
        floorNumberView = itemView.findViewById(R.id.post_reply_floornumber);
        topicTitleView = itemView.findViewById(R.id.topic_title);
        contentLayout = itemView.findViewById(R.id.post_content);
        attachLayout = itemView.findViewById(R.id.post_attach);
        onlineStatusView = itemView.findViewById(R.id.onlineStatus);
        approveView = itemView.findViewById(R.id.approve);
        // Paint flags and the time colour are captured before any bind adds strike-through and
        // grey. bind restores them for posts that are not deleted.
        authorPaintFlags = authorNameView.getPaintFlags();
        timePaintFlags = replyTimeView.getPaintFlags();
        timeTextColors = replyTimeView.getTextColors();
        editReasonView = itemView.findViewById(R.id.edit_reason);
        icon_brand = itemView.findViewById(R.id.tapatalk_icon);
        quoteView = itemView.findViewById(R.id.quote_icon);
        quoteDivide = itemView.findViewById(R.id.quote_action_point);
        likeView = itemView.findViewById(R.id.like_action);
        likeDivide = itemView.findViewById(R.id.like_action_point);
        likeNum = itemView.findViewById(R.id.like_count);
        likeNumDivide = itemView.findViewById(R.id.like_count_point);
        thankView = itemView.findViewById(R.id.thankuser_action);
        thankDivide = itemView.findViewById(R.id.thank_action_point);
        thankNum = itemView.findViewById(R.id.thank_count);
        thankNumDivide = itemView.findViewById(R.id.thank_count_point);
        giftAction = itemView.findViewById(R.id.giftAction);
        giftActionPoint = itemView.findViewById(R.id.giftActionPoint);
        awardCountView = itemView.findViewById(R.id.award_count_text);
        awardCountPoint = itemView.findViewById(R.id.award_count_point);
        moderateAction = itemView.findViewById(R.id.moderate_action);
        vip_icon = itemView.findViewById(R.id.vip_icon);
        moderator_logo = itemView.findViewById(R.id.moderator_logo);
        admin_logo = itemView.findViewById(R.id.admin_logo);
        op_logo = itemView.findViewById(R.id.op_logo);
        client_type_icon = itemView.findViewById(R.id.post_client_type);
        tv_poll_title = itemView.findViewById(R.id.tv_poll_title);
        iv_poll = itemView.findViewById(R.id.iv_poll);
        poll_divider = itemView.findViewById(R.id.poll_divider);
        iv_arrow = itemView.findViewById(R.id.iv_arrow);
        vip_L = itemView.findViewById(R.id.vip_lh);
        vip_H = itemView.findViewById(R.id.vip_plus);
        poll_area = itemView.findViewById(R.id.poll_area);
        // Quote starts visible and like starts hidden. updateActionButtons then decides both again
        // on each bind for the post's forum state.
        quoteView.setVisibility(View.VISIBLE);
        likeView.setVisibility(View.GONE);
        isLightTheme = ThemeHelper.isLightTheme(activity.getContext());
        showAvatars = ThemeHelper.shouldShowAvatars(activity.getContext());
        useAltTimeFormat = TimeFormatter.isAltFormat(activity.getContext());
        // Quote goes through ViewHelpers, while like and thanks are upper-cased by hand from their
        // string resources.
        ViewHelpers.setText(itemView, R.string.QuickAction_Quote, quoteView);
        likeView.setText(activity.getContext().getString(R.string.QuickAction_Like).toUpperCase());
        ViewHelpers.setTextColor(itemView, R.color.text_gray_a8, likeView);
        likeNum.setTextColor(ContextCompat.getColor(activity.getContext(), R.color.text_gray_a8));
        thankView.setText(activity.getContext().getString(R.string.QuickAction_Thanks).toUpperCase());
        thankNum.setTextColor(ContextCompat.getColor(activity.getContext(), R.color.text_gray_a8));
        quoteView.setTextColor(ContextCompat.getColor(activity.getContext(), R.color.text_gray_a8));
        // Every listener is this holder. onClick tells the views apart by id, so a newly
        // registered view with no case there reaches the handler as the default code.
        itemView.setOnClickListener(this);
        authorNameView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        likeView.setOnClickListener(this);
        likeNum.setOnClickListener(this);
        likeDivide.setOnClickListener(this);
        likeNumDivide.setOnClickListener(this);
        quoteView.setOnClickListener(this);
        likeView.setOnClickListener(this);
        thankView.setOnClickListener(this);
        thankNum.setOnClickListener(this);
        thankDivide.setOnClickListener(this);
        moderateAction.setOnClickListener(this);
        giftAction.setOnClickListener(this);
        giftAction.setOnClickListener(this);
        awardCountView.setOnClickListener(this);
        awardCountPoint.setOnClickListener(this);
        poll_area.setOnClickListener(this);
        iv_poll.setOnClickListener(this);
        tv_poll_title.setOnClickListener(this);
        poll_divider.setOnClickListener(this);

        itemView.setTag("preventautoscroll");
        // Taken from the UserSession singleton at construction. It is not a parameter, so every
        // row built in the same session shares the same value.
        currentUserId = UserSession.getInstance().getUid();
    }

    /**
     * Called for each row the adapter shows. postFloor is the 1-based number shown as "#n", and
     * floor 1 also gets the topic title and the poll strip. topic is dereferenced when postFloor
     * is 1 and in updateActionButtons, even though a null check appears near the end. The helpers
     * run in a fixed order inside one try block, and any exception there is logged, which skips
     * every helper after the one that failed.
     */
    public void bind(@NonNull PostData post, int postIndex, int postFloor, Topic topic,
                     ForumStatus forumStatus, @NonNull UserBean currentUser,
                     boolean hasPayment, @Nullable PostBonus defaultPostBonus,
                     @Nullable PostBonus postBonus, boolean isBonusChanged,
                     TopicBonus topicBonus) {
        // Only the opening post shows the poll, and only when the topic has one. Every other row
        // hides both poll views so a recycled first-floor row does not keep them.
        if (postFloor == 1 && topic.getPoll() != null) {
            Poll poll = topic.getPoll();
            Long timestamp = Long.valueOf(topic.getCreateTimestamp());
            List<String> myVotesList = poll.getMyVotesList();

            // The poll length and the creation timestamp are in seconds, so the current
            // milliseconds are divided by 1000. For example, a poll created at 1000 with length
            // 600 has expired once the time reaches 1600. A length of 0 or less never expires.
            boolean expired = poll.getLength() > 0
                    && (new Date().getTime()) / 1000 >= timestamp + poll.getLength();
            // A vote blocks the poll only when revoting is off. If revoting is allowed, a user who
            // has voted still sees the blue icon.
            boolean isVoted = !poll.isCanRevoting() && AppUtils.isNotEmpty(myVotesList);
            boolean gray = expired || isVoted;
            if (gray) {
                iv_poll.setImageResource(R.drawable.poll);
            } else {
                iv_poll.setImageResource(R.drawable.poll_blue);
            }
            poll_divider.setVisibility(View.VISIBLE);
            poll_area.setVisibility(View.VISIBLE);
            tv_poll_title.setText(poll.getTitle());
        } else {
            poll_divider.setVisibility(View.GONE);
            poll_area.setVisibility(View.GONE);
        }

        topDivider.setVisibility(View.VISIBLE);
        contentLayout.removeAllViews();
        attachLayout.removeAllViews();
        // A deleted post gets grey text with strike-through on the author and the time. The
        // deleted flag is also checked further down, so the theme author colour does not replace
        // this grey.
        if (post.isDeleted) {
            authorNameView.setTextColor(Color.GRAY);
            replyTimeView.setTextColor(Color.GRAY);
            authorNameView.setPaintFlags(authorNameView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            replyTimeView.setPaintFlags(replyTimeView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // Restores the flags and time colour captured in the constructor, so strike-through
            // and grey from a recycled deleted row do not carry over.
            authorNameView.setPaintFlags(authorPaintFlags);
            replyTimeView.setPaintFlags(timePaintFlags);
            replyTimeView.setTextColor(timeTextColors);
        }
        authorNameView.setText(post.author.getForumUserDisplayNameOrUserName());

        String client = post.clientType;
        // Only the three known client values show an icon, so the 0 case in the nested choice
        // below cannot be reached. Any other value, or null or empty, hides the icon.
        if (StringUtils.isNotEmpty(client) && (client.equals("web") || client.equals("app") || client.equals("mobile"))) {
            client_type_icon.setVisibility(View.VISIBLE);
            client_type_icon.setImageResource(
                    "web".equals(post.clientType) ? R.drawable.post_client_desktop :
                            ("app".equals(post.clientType) ? R.drawable.post_client_app :
                                    ("mobile".equals(post.clientType) ? R.drawable.post_client_mobile : 0)));
        } else {
            client_type_icon.setVisibility(View.GONE);
        }
        // This colour is set after the name text and applies only to posts that are not deleted.
        // The grey set earlier for a deleted post stays.
        if (!post.isDeleted) {
            authorNameView.setTextColor(isLightTheme ? DarkThemeResources.Holder.INSTANCE.getAuthorTextColor(activity) :
                    ContextCompat.getColor(activity.getContext(), R.color.group_post_author_text_color_dark));
        }
        if (post.isApproved) {
            approveView.setVisibility(View.GONE);
        } else {
            approveView.setVisibility(View.VISIBLE);
            approveView.setImageResource(isLightTheme ? R.drawable.topic_wait : R.drawable.topic_wait_dark);
        }
        // The floor is shown as passed in, for example "#3" for postFloor 3. It is not taken from
        // postIndex.
        floorNumberView.setText("#" + postFloor);
        if (postFloor == 1) {
            topicTitleView.setVisibility(View.VISIBLE);
            topicTitleView.setText(topic.getTitle());
        } else {
            topicTitleView.setVisibility(View.GONE);
        }
        // A timestamp of 0 means the post has no numeric time, so the server's preformatted
        // timeText is shown as it is.
        if (post.timestamp != 0) {
            if (!useAltTimeFormat) {
                replyTimeView.setText(TimeFormatter.formatTime(activity.getContext(), post.timestamp));
            } else {
                replyTimeView.setText(TimeFormatter.formatAltTime(activity.getContext(), post.timestamp));
            }
        } else {
            replyTimeView.setText(post.timeText);
        }
        // Order matters here. addBodyView creates post.attachView the first time, so
        // addAttachmentView must run after it, or a new post shows no attachments until it is
        // bound again.
        try {
            bindEditReason(post);
            addBodyView(forumStatus, post, postIndex);
            addAttachmentView(post);
            applyRowBackground(hasPayment);
            bindAvatar(forumStatus, post);
            AppUtils.bindVipIcons(currentUser, icon_brand, vip_L, vip_icon, vip_H);
            bindGiftAndAward(forumStatus, currentUser, post, defaultPostBonus, postBonus, isBonusChanged, topicBonus);
            updateActionButtons(forumStatus, post, topic);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        // The role badges are set after the try block, so they still update when a helper throws.
        // A role other than the three listed leaves both badges as the last bind set them.
        switch (post.userRole) {
            case "normal":
                admin_logo.setVisibility(View.GONE);
                moderator_logo.setVisibility(View.GONE);
                break;
            case "admin":
                moderator_logo.setVisibility(View.GONE);
                admin_logo.setVisibility(View.VISIBLE);
                break;
            case "mod":
                moderator_logo.setVisibility(View.VISIBLE);
                admin_logo.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // A post gets the OP badge when its author name matches the topic author's display name or
        // user name. If the post's name is null, the method returns here and op_logo keeps its
        // last visibility.
        if (topic != null) {
            String post_author = post.author.getForumUserDisplayNameOrUserName();
            if (post_author == null) return;
            String topic_author_name = topic.getAuthorDisplayName();
            String topic_author_username = topic.getAuthorName();
            if (post_author.equals(topic_author_name) || post_author.equals(topic_author_username))
                op_logo.setVisibility(View.VISIBLE);
            else
                op_logo.setVisibility(View.GONE);
        } else {
            op_logo.setVisibility(View.GONE);
        }
    }

    /**
     * Shows "last edit by" followed by the editor, the edit time in the alternate format, and ":
     * reason" when a reason exists. The text is wrapped in small italic HTML with the forum title
     * colour. An editTime of 0 hides the line.
     */
    public final void bindEditReason(@NonNull PostData post) {
        if (post.editTime != 0) {
            String displayText = activity.getContext().getResources().getString(R.string.edit_reason_last_edit_by)
                    + post.editorName + " "
                    + TimeFormatter.formatAltTime(activity.getContext(), post.editTime)
                    + (post.editReason == null ? "" : (": " + post.editReason));
            editReasonView.setText(Html.fromHtml("<small><i><font color=\"" + activity.getContext().getResources().getColor(R.color.forum_title_color) + "\">" + displayText + "</font><i></small>"));
            editReasonView.setVisibility(View.VISIBLE);
        } else {
            editReasonView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A handler that is not a PostActionListener gets no callbacks at all, so taps on such
        // rows do nothing.
        if (!(actionHandler instanceof PostActionListener)) return;
        // the first argument is the action code passed to the listener
        switch (v.getId()) {
            // Codes sent: 0 author or avatar, 2 quote, 1 like, 3 thank, 5 like count, 6 thank
            // count, 13 moderate, 14 gift, 15 award count, and 9 for the poll. Any other
            // registered view, such as the whole row or the poll divider, sends 7.
            // getAdapterPosition may be RecyclerView.NO_POSITION if the row is being removed.
            case R.id.icon_lay:
            case R.id.post_author_name:
                ((PostActionListener) actionHandler).onPostAction(0, v, getAdapterPosition());
                break;
            case R.id.quote_icon:
                ((PostActionListener) actionHandler).onPostAction(2, v, getAdapterPosition());
                break;
            case R.id.like_action:
            case R.id.like_action_point:
                ((PostActionListener) actionHandler).onPostAction(1, v, getAdapterPosition());
                break;
            case R.id.thankuser_action:
            case R.id.thank_action_point:
                ((PostActionListener) actionHandler).onPostAction(3, v, getAdapterPosition());
                break;
            case R.id.like_count:
            case R.id.like_count_point:
                ((PostActionListener) actionHandler).onPostAction(5, v, getAdapterPosition());
                break;
            case R.id.thank_count:
                ((PostActionListener) actionHandler).onPostAction(6, v, getAdapterPosition());
                break;
            case R.id.moderate_action:
                ((PostActionListener) actionHandler).onPostAction(13, v, getAdapterPosition());
                break;
            case R.id.giftAction:
            case R.id.giftActionPoint:
                ((PostActionListener) actionHandler).onPostAction(14 , v , getAdapterPosition());
                break;
            case R.id.award_count_text:
            case R.id.award_count_point:
                ((PostActionListener) actionHandler).onPostAction(15 , v , getAdapterPosition());
                break;
            case R.id.iv_poll:
            case R.id.tv_poll_title:
            case R.id.iv_arrow:
            case R.id.poll_area:
                ((PostActionListener) actionHandler).onPostAction(9, v, getAdapterPosition());
                break;
            default:
                ((PostActionListener) actionHandler).onPostAction(7, v, getAdapterPosition());
        }
    }


    /**
     * Loads the unliked icon once and caches it with bounds. updateActionButtons calls this on
     * every bind, so only the first call reads the resource.
     */
    public final Drawable getLikeDrawable() {
        if (likeIcon == null) {
            likeIcon = ContextCompat.getDrawable(itemView.getContext(), R.drawable.thread_like);
            setDrawableBounds(likeIcon);
        }
        return likeIcon;
    }

    /**
     * Sets the bounds to the drawable's intrinsic size from the origin, which setCompoundDrawables
     * needs before it draws anything.
     */
    public final void setDrawableBounds(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public final Drawable getLikedDrawable() {
        if (likedIcon == null) {
            likedIcon = ContextCompat.getDrawable(itemView.getContext(), R.drawable.thread_liked);
            setDrawableBounds(likedIcon);
        }
        return likedIcon;
    }

    public final Drawable getThankDrawable() {
        if (thankIcon == null) {
            thankIcon = ContextCompat.getDrawable(itemView.getContext(), R.drawable.thread_thank);
            setDrawableBounds(thankIcon);
        }
        return thankIcon;
    }

    /**
     * Attachments are shown only when the post's cached layout has at least one child. The layout
     * belongs to the post rather than the row, so it is first removed from any row that still
     * holds it, because a view with a parent cannot be added again.
     */
    public final void addAttachmentView(@NonNull PostData post) {
        if (post.attachView != null && post.attachView.getChildCount() > 0) {
            if (post.attachView.getParent() != null) {
                ((LinearLayout) post.attachView.getParent()).removeView(post.attachView);
                attachLayout.addView(post.attachView);
            } else {
                attachLayout.addView(post.attachView);
            }
        }
    }

    /**
     * Paid rows get the BackgroundStyler look. Other rows get a flat color chosen by isLightTheme.
     */
    public final void applyRowBackground(boolean hasPayment) {
        if (hasPayment) {
            BackgroundStyler.apply(activity.getContext(), itemView);
        } else {
            if (isLightTheme) {
                itemView.setBackgroundColor(ContextCompat.getColor(activity.getContext(), R.color.white_f8f8f8));
            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(activity.getContext(), R.color.black_2nd_bg_dark_1c1c1f));
            }
        }
    }

    /**
     * Builds the post body the first time only and stores it on the post, so later binds,
     * including binds into a different row, reuse the same views. After that it moves the view
     * into this row's contentLayout.
     */
    public final void addBodyView(ForumStatus forumStatus, @NonNull PostData post, int postIndex) {
        if (post.bodyView == null) {
            post.bodyView = new LinearLayout(activity.getContext());
            post.bodyView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            post.bodyView.setOrientation(LinearLayout.VERTICAL);
            // Each element from post.bbElements becomes a view. A null list is replaced with an
            // empty one, so the build gets a list, and null views from the builder are skipped.
            BBCodeViewBuilder bbCodeViewBuilder = new BBCodeViewBuilder(activity.getContext(), forumStatus, true);
            if (post.bbElements == null) {
                post.bbElements = new ArrayList<>();
            }
            for (View view : bbCodeViewBuilder.build(post.bbElements, post, postIndex, false)) {
                if (view != null) {
                    post.bodyView.addView(view);
                }
            }
            // The attachment layout is built in the same pass and is not added here.
            // addAttachmentView places it later. For a post whose body is already cached, nothing
            // is rebuilt, even if its attachments have changed.
            if (!AppUtils.isEmpty(post.attachments)) {
                LinearLayout attachmentLayout = new LinearLayout(activity.getContext());
                attachmentLayout.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                attachmentLayout.setOrientation(LinearLayout.VERTICAL);
                for (Attachment attachment : post.attachments) {
                    attachmentLayout.addView(AttachmentViewFactory.create(activity.getContext(), forumStatus, attachment, post));
                }
                post.attachView = attachmentLayout;
            }
        }
        // The body may still be attached to another recycled row that showed this post before, so
        // it is detached first. Adding a view that still has a parent would throw.
        if (post.bodyView.getParent() != null) {
            ((LinearLayout) post.bodyView.getParent()).removeView(post.bodyView);
            contentLayout.addView(post.bodyView);
        } else {
            contentLayout.addView(post.bodyView);
        }
    }

    /**
     * Decides whether the gift button shows and adds up the award count to show. The count comes
     * from the post's own count, the topic bonus, the post bonus, and the default bonus for
     * postType 1 only.
     */
    @SuppressLint("SetTextI18n")
    public final void bindGiftAndAward(ForumStatus forumStatus, @NonNull UserBean currentUser, PostData post,
                                  PostBonus defaultPostBonus, PostBonus postBonus, boolean isBonusChanged,
                                  TopicBonus topicBonus) {
        AppConfig appConfig = AppConfig.getInstance();
        // The gift button shows only when all of these hold: the bound user differs from the
        // session user captured at construction, the author is not the forum user logged in,
        // donation is enabled, and the user is logged in. There is also a wallet condition,
        // because && binds tighter than ||. The wallet test passes if no wallet is required, or if
        // the bonus changed and the user has a wallet address.
        if (currentUser.getAuid() != currentUserId && post.author.getFuid() != ListUtils.toInt(forumStatus.getUserId())
                && !appConfig.disableDonation
                && (!appConfig.requireWallet || isBonusChanged && !StringUtils.isEmpty(currentUser.getKinWalletAddress()))
                && forumStatus.isLogin()) {
            giftAction.setVisibility(View.VISIBLE);
        } else {
            giftAction.setVisibility(View.GONE);
        }
        int awardCount = post.awardCount;
        boolean hasHighlightAward = post.hasHighlightAward;
        // Example: a post with 2 awards, a topic bonus of 1, a post bonus of 3 and postType 1 with
        // a default bonus of 0 shows 6. A highlighted topic bonus turns the highlight on even when
        // the post itself has none.
        if (topicBonus != null) {
            awardCount += topicBonus.awardCount;
            if (topicBonus.highlighted){
                hasHighlightAward = true;
            }
        }
        if (postBonus != null) {
            awardCount += postBonus.awardCount;
        }
        if (post.postType == 1) {
            if (defaultPostBonus != null) {
                awardCount += defaultPostBonus.awardCount;
            }
        }
        // A highlight paints the count and the gift button blue and relabels the button as gifted.
        // Otherwise both are grey with the plain label. This runs even when the count stays
        // hidden, so the gift button's look is always reset.
        if (hasHighlightAward) {
            ViewHelpers.setTextColor(itemView, R.color.theme_light_blue_2092f2, awardCountView);
            ViewHelpers.setTextColor(itemView, R.color.theme_light_blue_2092f2, giftAction);
            giftAction.setText(R.string.gifted);
        } else {
            awardCountView.setTextColor(ContextCompat.getColor(activity.getContext(), R.color.text_gray_a8));
            giftAction.setTextColor(ContextCompat.getColor(activity.getContext(), R.color.text_gray_a8));
            giftAction.setText(R.string.gift);
        }
        // The count is hidden when it is 0 or less, or when donation is disabled.
        // updateActionButtons may hide it again for a guest.
        if (awardCount > 0 && !AppConfig.getInstance().disableDonation) {
            awardCountView.setVisibility(View.VISIBLE);
            awardCountView.setText(String.valueOf(awardCount));
            Drawable awardDrawable;
            if (hasHighlightAward) {
                if (awardHighlightIcon == null) {
                    awardHighlightIcon = ContextCompat.getDrawable(itemView.getContext(), R.drawable.post_award_highlight_icon);
                    setDrawableBounds(awardHighlightIcon);
                }
                awardDrawable = awardHighlightIcon;
            } else {
                if (awardIcon == null) {
                    awardIcon = ContextCompat.getDrawable(itemView.getContext(), R.drawable.post_award_icon);
                    setDrawableBounds(awardIcon);
                }
                awardDrawable = awardIcon;
            }
            awardCountView.setCompoundDrawables(awardDrawable, null, null, null);
        } else {
            awardCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets visibility, text, colour and icon for quote, like, thank and moderate, then turns on
     * each separator dot only where it is needed. It reads the gift and award visibility set by
     * bindGiftAndAward, so it must run after that method.
     */
    public final void updateActionButtons(ForumStatus forumStatus, @NonNull PostData post, Topic topic) {
        // Quote shows for a logged-in user, or for a guest when the forum allows guest replies and
        // the topic is open to replies. Announcements on VB forums never show quote.
        if (forumStatus.isLogin() || (forumStatus.isEnableGuestReplyPost() && topic.isCanReply())) {
            if (topic.isAnn() && forumStatus.isVB()) {
                quoteView.setVisibility(View.GONE);
                quoteDivide.setVisibility(View.GONE);
            } else {
                quoteView.setVisibility(View.VISIBLE);
                quoteDivide.setVisibility(View.VISIBLE);
            }
        } else {
            quoteView.setVisibility(View.GONE);
            quoteDivide.setVisibility(View.GONE);
        }
        // A guest sees no like, thank, award or moderate controls, and the method returns before
        // the divider pass. The quote divider then keeps the value set just above, and giftAction
        // keeps the value from bindGiftAndAward.
        if (!forumStatus.isLogin()) {
            thankView.setVisibility(View.GONE);
            thankDivide.setVisibility(View.GONE);
            thankNum.setVisibility(View.GONE);
            thankNumDivide.setVisibility(View.GONE);
            likeView.setVisibility(View.GONE);
            likeDivide.setVisibility(View.GONE);
            likeNum.setVisibility(View.GONE);
            likeNumDivide.setVisibility(View.GONE);
            giftActionPoint.setVisibility(View.GONE);
            awardCountPoint.setVisibility(View.GONE);
            awardCountView.setVisibility(View.GONE);
            moderateAction.setVisibility(View.GONE);
            return;
        } else {
            // There are two like models. A forum with emotion types reads the post's "like"
            // emotion entry, and any other forum reads likedByMe, hasLikes and the likers list.
            if (!AppUtils.isEmpty(forumStatus.getEmotionTypes())) {
                if (forumStatus.getEmotionTypes().contains("like")) {
                    likeView.setVisibility(View.VISIBLE);
                }
                ArrayList<PostData.EmotionData> emotionDataList = post.getEmotionData();
                boolean isLiked;
                int likesCount;
                // A post without a like entry shows no like: a recycled row's are cleared first.
                ViewHelpers.setText(itemView, R.string.like, likeView);
                likeNum.setCompoundDrawables(getLikeDrawable(), null, null, null);
                ViewHelpers.setTextColor(itemView, R.color.text_gray_a8, likeView);
                ViewHelpers.setTextColor(itemView, R.color.text_gray_a8, likeNum);
                likeNum.setVisibility(View.GONE);
                if (!AppUtils.isEmpty(emotionDataList)) {
                    // Every entry named "like" is applied in turn, so with duplicate entries the
                    // last one decides the look and the count. An entry with a count of 0 hides
                    // the number.
                    for (PostData.EmotionData emotionData : emotionDataList) {
                        if ("like".equals(emotionData.getEmotionName())) {
                            isLiked = emotionData.isHighLight();
                            if (!isLiked) {
                                ViewHelpers.setText(itemView, R.string.like, likeView);
                                likeNum.setCompoundDrawables(getLikeDrawable(), null, null, null);
                                ViewHelpers.setTextColor(itemView, R.color.text_gray_a8, likeView);
                                ViewHelpers.setTextColor(itemView, R.color.text_gray_a8, likeNum);
                            } else {
                                ViewHelpers.setText(itemView, R.string.liked, likeView);
                                likeNum.setCompoundDrawables(getLikedDrawable(), null, null, null);
                                ViewHelpers.setTextColor(itemView, R.color.theme_light_blue_2092f2, likeView);
                                ViewHelpers.setTextColor(itemView, R.color.theme_light_blue_2092f2, likeNum);
                                // Once the user has liked the post, hideLikeAction removes the
                                // like button but leaves the count visible.
                                if (post.hideLikeAction) {
                                    likeView.setVisibility(View.GONE);
                                }
                            }
                            likesCount = emotionData.getCount();
                            if (likesCount > 0) {
                                likeNum.setVisibility(View.VISIBLE);
                                likeNum.setText(String.valueOf(likesCount));
                            } else {
                                likeNum.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else {
                // The like button shows when the user has liked the post or it has any likes. The
                // count comes from the size of the likers list, for example 4 likers shows "4".
                boolean isLiked = post.likedByMe;
                if (isLiked || post.hasLikes) {
                    likeView.setVisibility(View.VISIBLE);
                    if (!isLiked) {
                        ViewHelpers.setText(itemView, R.string.like, likeView);
                        likeNum.setCompoundDrawables(getLikeDrawable(), null, null, null);
                        ViewHelpers.setTextColor(itemView, R.color.text_gray_a8, likeView);
                        ViewHelpers.setTextColor(itemView, R.color.text_gray_a8, likeNum);
                    } else {
                        ViewHelpers.setText(itemView, R.string.liked, likeView);
                        likeNum.setCompoundDrawables(getLikedDrawable(), null, null, null);
                        ViewHelpers.setTextColor(itemView, R.color.theme_light_blue_2092f2, likeView);
                        ViewHelpers.setTextColor(itemView, R.color.theme_light_blue_2092f2, likeNum);
                        if (post.hideLikeAction) {
                            likeView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    likeNum.setCompoundDrawables(getLikeDrawable(), null, null, null);
                    likeView.setVisibility(View.GONE);
                }
                int likesCount = post.getLikers().size();
                if (likesCount > 0) {
                    likeNum.setVisibility(View.VISIBLE);
                    likeNum.setText(String.valueOf(likesCount));
                } else {
                    likeNum.setVisibility(View.GONE);
                }
            }

            // Thank shows when the post has thanks or the user thanked it. The blue thanked state
            // uses a separate icon that is loaded once. The count below comes from the size of the
            // thankers list and does not depend on whether the button shows.
            if (post.hasThanks || post.thankedByMe) {
                thankView.setVisibility(View.VISIBLE);
                if (post.thankedByMe) {
                    thankView.setText(R.string.thanked);
                    ViewHelpers.setTextColor(itemView, R.color.theme_light_blue_2092f2, thankView);
                    ViewHelpers.setTextColor(itemView, R.color.theme_light_blue_2092f2, thankNum);
                    if (thankedIcon == null) {
                        thankedIcon = ContextCompat.getDrawable(itemView.getContext(), R.drawable.thread_thanked);
                        setDrawableBounds(thankedIcon);
                    }
                    thankNum.setCompoundDrawables(thankedIcon, null, null, null);
                } else {
                    thankView.setText(R.string.thank);
                    ViewHelpers.setTextColor(itemView, R.color.text_gray_a8, thankView);
                    ViewHelpers.setTextColor(itemView, R.color.text_gray_a8, thankNum);
                    thankNum.setCompoundDrawables(getThankDrawable(), null, null, null);
                }
            } else {
                thankNum.setCompoundDrawables(getThankDrawable(), null, null, null);
                thankView.setVisibility(View.GONE);
            }

            if (post.getThankers().size() > 0) {
                thankNum.setVisibility(View.VISIBLE);
                thankNum.setText(String.valueOf(post.getThankers().size()));
            } else {
                thankNum.setVisibility(View.GONE);
            }

            // Always true here, because the guest case returned earlier. The moderate button shows
            // when the user cannot moderate a flagged post that is not yet moderated. It also
            // shows for a flagged post on a forum that is not BB, and for any moderated post.
            if (forumStatus.isLogin()) {
                if (post.isFlagged && !forumStatus.isCanModerate() && !post.isModerated) {
                    moderateAction.setVisibility(View.VISIBLE);
                } else if (post.isFlagged && !forumStatus.isBB() || post.isModerated) {
                    moderateAction.setVisibility(View.VISIBLE);
                } else {
                    moderateAction.setVisibility(View.GONE);
                }
            } else {
                moderateAction.setVisibility(View.GONE);
            }

        }
        // A divider after a control shows only when that control and at least one control to its
        // right are visible. The order is quote, like, like count, thank, thank count, gift, award
        // count, moderate. For example, with only quote and thank visible, the quote dot shows and
        // the like dots stay hidden.
        if (quoteView.getVisibility() == View.VISIBLE && (likeView.getVisibility() == View.VISIBLE ||
                likeNum.getVisibility() == View.VISIBLE || thankView.getVisibility() == View.VISIBLE ||
                thankNum.getVisibility() == View.VISIBLE || giftAction.getVisibility() == View.VISIBLE ||
                awardCountView.getVisibility() == View.VISIBLE ||
                moderateAction.getVisibility() == View.VISIBLE)) {
            quoteDivide.setVisibility(View.VISIBLE);
        } else {
            quoteDivide.setVisibility(View.GONE);
        }

        if (likeView.getVisibility() == View.VISIBLE && (likeNum.getVisibility() == View.VISIBLE ||
                thankView.getVisibility() == View.VISIBLE || thankNum.getVisibility() == View.VISIBLE ||
                giftAction.getVisibility() == View.VISIBLE || awardCountView.getVisibility() == View.VISIBLE ||
                moderateAction.getVisibility() == View.VISIBLE)) {
            likeDivide.setVisibility(View.VISIBLE);
        } else {
            likeDivide.setVisibility(View.GONE);
        }

        if (likeNum.getVisibility() == View.VISIBLE && (thankView.getVisibility() == View.VISIBLE ||
                thankNum.getVisibility() == View.VISIBLE || giftAction.getVisibility() == View.VISIBLE ||
                awardCountView.getVisibility() == View.VISIBLE || moderateAction.getVisibility() == View.VISIBLE)) {
            likeNumDivide.setVisibility(View.VISIBLE);
        } else {
            likeNumDivide.setVisibility(View.GONE);
        }

        if (thankView.getVisibility() == View.VISIBLE && (thankNum.getVisibility() == View.VISIBLE
                || giftAction.getVisibility() == View.VISIBLE || awardCountView.getVisibility() == View.VISIBLE
                || moderateAction.getVisibility() == View.VISIBLE)) {
            thankDivide.setVisibility(View.VISIBLE);
        } else {
            thankDivide.setVisibility(View.GONE);
        }

        if (thankNum.getVisibility() == View.VISIBLE && (awardCountView.getVisibility() == View.VISIBLE
                || giftAction.getVisibility() == View.VISIBLE || moderateAction.getVisibility() == View.VISIBLE)) {
            thankNumDivide.setVisibility(View.VISIBLE);
        } else {
            thankNumDivide.setVisibility(View.GONE);
        }


        if (giftAction.getVisibility() == View.VISIBLE && (awardCountView.getVisibility() == View.VISIBLE
                || moderateAction.getVisibility() == View.VISIBLE)) {
            giftActionPoint.setVisibility(View.VISIBLE);
        } else {
            giftActionPoint.setVisibility(View.GONE);
        }
        // The last dot sits between the award count and moderate, so it needs both of them
        // visible.
        if (awardCountView.getVisibility() == View.VISIBLE && moderateAction.getVisibility() == View.VISIBLE) {
            awardCountPoint.setVisibility(View.VISIBLE);
        } else {
            awardCountPoint.setVisibility(View.GONE);
        }

    }

    /**
     * With avatars turned off, both the avatar and the online dot are hidden. Otherwise the online
     * dot follows post.isOnline.
     */
    public final void bindAvatar(ForumStatus forumStatus, @NonNull PostData post) {
        // avatar and online status
        if (showAvatars) {
            avatarView.setVisibility(View.VISIBLE);
            if (post.isOnline) {
                onlineStatusView.setVisibility(View.VISIBLE);
            } else {
                onlineStatusView.setVisibility(View.GONE);
            }
            // A guest author, as judged by isTtgGuest on the author's id, gets the fixed guest
            // picture. Any other author is loaded by forum id and user id from the avatar URL,
            // with a default chosen by theme.
            if (ForumStatus.isTtgGuest(forumStatus.tapatalkForum, String.valueOf(post.author.getFuid()))) {
                avatarView.setImageResource(R.drawable.guest_avatar);
            } else {
                AppUtils.loadAvatar(forumStatus.getId().intValue(),
                        String.valueOf(post.author.getFuid()),
                        post.author.getForumAvatarUrl(), avatarView,
                        isLightTheme ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
            }

        } else {
            avatarView.setVisibility(View.GONE);
            onlineStatusView.setVisibility(View.GONE);
        }
    }
}

/*
 * Renders a link embedded in a post in one of three forms: plain link text, an inline media
 * thumbnail, or a detail card with image, title, summary and site branding. The constructor
 * registers the view with its CardHost and binds whatever card data the host already holds for the
 * link. bindCard can run again when data arrives, and it picks the form from the data's type. Taps
 * on the link text, the description and the card body all end in openLink, which either resolves a
 * forum link asynchronously or fires a view intent. The preview image loads through
 * refreshPreview; when its size is unknown, the nested listener resizes it once the image is
 * ready, coordinated through the waitingForImage flag.
 */
package app.feed.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.analytics.TapatalkTracker;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.postlib.model.Attachment;
import com.tapatalk.postlib.model.BBcodeUtil;

import base.BaseActivity;
import app.common.topic.TopicPreviewLoader;
import core.shared.common.helper.AppUtils;
import app.common.base.theme.ThemeStyle;
import lib.base.link.ForumUrlInfo;
import lib.base.util.AppContext;
import lib.base.util.ErrorToast;
import lib.common.base.util.StringUtils;
import core.base.common.util.ThemeHelper;
import app.common.base.util.ToastUtil;
import lib.post.card.CardElement;
import lib.post.card.CardHost;
import lib.post.card.CardImageBean;
import lib.post.card.CardView;
import lib.post.card.UniversalCardData;
import lib.post.image.PostImageView;
import app.platform.ui.view.link.handler.LinkOpener;

import org.apache.commons.lang3.StringEscapeUtils;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UniversalCardView extends FrameLayout implements CardElement, CardView {
    public BBcodeUtil.BBElement bbElement;
    /**
     * Raw value of the BB element. It is the key looked up in the host's card map and the fallback
     * target when no card data supplies a URL.
     */
    public String link;
    public String description;
    public ViewGroup cardRoot;
    public TextView linkText;
    /**
     * Set only once the detail layout has been inflated, so it also guards bindCard against
     * inflating it twice.
     */
    public ViewStub detailStub;
    /**
     * Thumbnail view built for video links of the tk-self-analyse type; created at most once.
     */
    public View mediaView;
    /**
     * Data from the last bindCard call, or null when there is none. openLink reads it to choose
     * between forum resolution and a view intent.
     */
    public UniversalCardData universalCard;
    public View detailView;
    /**
     * Screen width minus both horizontal margins, used as the image width before this view has
     * been measured.
     */
    public int maxWidth;
    /**
     * Default preview height, used when the image's dimensions are unknown.
     */
    public int imageHeight;
    public boolean lightTheme;
    public CardHost cardHost;
    public int forumId;
    /**
     * Entry shared with the host's finished-image list. It is created only when the host keeps
     * such a list, and refreshPreview fills in its URL.
     */
    public CardImageBean imageBean;
    public ImageView previewImage;
    /**
     * True while the preview is shown cropped at the default height and waits for the loaded image
     * to reveal its real aspect ratio; ImageReadyListener clears it.
     */
    public boolean waitingForImage;

    public UniversalCardView(Context context, BBcodeUtil.BBElement bbElement, CardHost cardHost,
                             int forumId, boolean isLight) {
        super(context);
        this.forumId = forumId;
        this.lightTheme = ThemeHelper.isLightTheme(context);

        // The view registers itself with the host before any binding. An image bean is added only
        // when the host exposes a finished-image list.
        cardHost.addUniversalCardViews(this);
        if (cardHost.getImageBeansFinished() != null ) {
            imageBean = new CardImageBean();
            imageBean.card = this;
            cardHost.addImageBeanToFinished(imageBean);
        }

        this.cardHost = cardHost;
        this.bbElement = bbElement;
        this.link = bbElement.getValue();
        this.description = bbElement.getDescription();

        // For example, a 1080-pixel-wide screen with a 48-pixel margin gives 1080 - 96 = 984.
        maxWidth = (int) (getContext().getResources().getDisplayMetrics().widthPixels
                - (getContext().getResources().getDimension(R.dimen.activity_lone_horizontal_margin) * 2));
        imageHeight = (int) getContext().getResources().getDimension(R.dimen.trending_topic_image_height);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true adds the layout to this FrameLayout and returns this
        // view itself, so cardRoot is this card.
        cardRoot = (ViewGroup) inflater.inflate(R.layout.layout_universal_card, this, true);

        // Binds the data the host already has for this link. With no map or no entry, the card
        // starts as plain link text.
        bindCard(cardHost.getUniversalCardsMap() == null ? null : cardHost.getUniversalCardsMap().get(link));
    }


    /**
     * Shared entry point for click listeners that hold only a card reference.
     */
    public static void handleClick(UniversalCardView card) {
        card.openLink();
    }


    @Override
    public void clearImage() {
        // Skipped while waitingForImage, so clearing does not cancel the load whose result is
        // still needed to size the preview.
        if (!waitingForImage && previewImage != null) {
            Glide.with(getContext()).clear(previewImage);
        }
    }

    public final void openLink() {
        boolean isTapatalkLink = false;
        // A link counts as the forum's own when it contains the host URL of the forum registered
        // under forumId. With no registered forum it never does.
        TapatalkForum tapatalkForum = ThemeStyle.forums.get(forumId);
        if (tapatalkForum != null) {
            isTapatalkLink = link.contains(tapatalkForum.getHostUrl());
        }
        // Forum links with no card data, or with data of the tk-self-analyse or topic type, are
        // resolved to an in-app destination instead of being opened externally.
        if (isTapatalkLink && (universalCard == null
                || "tk-self-analyse".equalsIgnoreCase(universalCard.getType()) || "topic".equalsIgnoreCase(universalCard.getType()))) {
            // The card's linkUrl is used over the raw link when it is non-empty.
            final String url = universalCard != null && !StringUtils.isEmpty(universalCard.linkUrl) ? universalCard.linkUrl : link;
            // The lookup runs on the io scheduler and delivers on the main thread, and the
            // subscription is tied to the activity's lifecycle. The context must be a BaseActivity
            // for these casts.
            TopicPreviewLoader.load((BaseActivity)getContext(), url, forumId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(((BaseActivity) getContext()).bindToLifecycle())
                    .subscribe(new Subscriber<ForumUrlInfo>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed lookup shows an error toast naming the URL, and nothing is
                            // opened.
                            ErrorToast.show(getContext(), url);
                        }

                        @Override
                        public void onNext(ForumUrlInfo info) {
                            LinkOpener.open((BaseActivity)getContext(), info);
                        }
                    });
        } else {
            // Target for external opening: the raw link when there is no card data, otherwise
            // linkUrl, falling back to the card's url when linkUrl is empty.
            String url = universalCard == null ? link : StringUtils.isEmpty(universalCard.linkUrl) ? universalCard.url
                    : universalCard.linkUrl;
            // Facebook video BBCode becomes an embed page URL when a numeric id can be extracted;
            // otherwise the text is passed on unchanged.
            if (url.toLowerCase().startsWith("[fb")) {
                // The first alternative matches a tag pair such as [fb]12345[/fb] and captures the
                // id in group 2. The second matches an inline form such as [fb=12345] or [fb
                // 12345/] and captures it in group 4.
                String patternStr = "(\\[fb](\\d+)\\[/?fb\\])|(\\[fb\\s*?=?\\s*?(\\d+)\\s*?/?\\])";
                Pattern pattern = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);
                String videoId = null;
                Matcher matcher = pattern.matcher(url);
                // Each match overwrites videoId, so the id from the last tag found is the one
                // used.
                while (matcher.find()) {
                    if (StringUtils.isNotEmpty(matcher.group(2))) {
                        videoId = matcher.group(2);
                    } else {
                        videoId = matcher.group(4);
                    }
                }
                if (StringUtils.isNotEmpty(videoId)) {
                    url = "https://www.facebook.com/video/embed?video_id=" + videoId;
                }
            }
            // Any exception while parsing or starting the intent is swallowed, so a bad URL fails
            // without feedback.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // Querying the package manager first means a link that no installed app can view
                // shows a toast instead of failing to start an activity.
                boolean canHandle = getContext().getPackageManager().queryIntentActivities(intent, 0).size() > 0;
                if (canHandle) {
                    getContext().startActivity(intent);
                } else {
                    ToastUtil.show(getContext(), getContext().getString(R.string.no_app_to_handle_intent));
                }
            } catch (Exception e) {
                //ignore
            }
        }
        // Tracked after either branch, and only for cards showing the detail layout with data. The
        // asynchronous lookup has not finished at this point.
        if (detailView != null && universalCard != null) {
            TapatalkTracker.getInstance().trackEvent("forum_chat_login_forum");
        }
    }

    public final void showLinkText() {
        // The setup runs only once, because later calls find linkText already set. bindCard may
        // hide the view afterwards.
        if (linkText == null) {
            linkText = cardRoot.findViewById(R.id.link_text);
            linkText.setTextIsSelectable(true);
            // Colour precedence is a deleted host post first (grey and struck through), then
            // quoted content, then normal text. The last two each have a light and a dark variant.
            if (cardHost.isDeleted()){
                linkText.setTextColor(Color.GRAY);
                linkText.setPaintFlags(linkText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else if (bbElement.isQuote()){
                if (lightTheme) {
                    linkText.setTextColor(ContextCompat.getColor(getContext(), R.color.all_gray));
                } else {
                    linkText.setTextColor(ContextCompat.getColor(getContext(), R.color.divider1_l));
                }
            } else {
                if (lightTheme) {
                    linkText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black_3b));
                } else {
                    linkText.setTextColor(Color.WHITE);
                }
            }
            // Taps anywhere on the text go through handleClick to openLink.
            linkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UniversalCardView.handleClick(UniversalCardView.this);
                }
            });

            StringBuilder result = new StringBuilder();

            // Facebook BBCode is shown as its raw text, without anchor markup.
            if (link != null && link.toLowerCase().startsWith("[fb")){
                result.append(link);
            } else {
                // Other links become an anchor whose text is the description, or the link itself
                // when there is no description.
                String showString = StringUtils.isEmpty(description) ? link : description;
                result.append("<a href = \"").append(link).append("\">");
                // Only a bare link longer than 60 characters is shortened, keeping its first and
                // last 30 characters around an ellipsis. A 100-character link keeps characters
                // 0-29 and 70-99, giving 63 characters. A description is never shortened.
                if (showString != null && showString.equals(link) && showString.length() > 60) {
                    String head = showString.substring(0, 30);
                    String tail = showString.substring(showString.length() - 30, showString.length());
                    showString = head + "..." + tail;
                }
                result.append(showString).append("</a>");
            }
            linkText.setText(Html.fromHtml(result.toString()));
        }
    }


    @Override
    public String getLink() {
        return link;
    }


    @Override
    public void bindCard(UniversalCardData card) {
        // Stored before any branch, so openLink and refreshPreview see the new data even when the
        // views below are not rebuilt.
        universalCard = card;

        if (card == null) {
            showLinkText();
        } else if ("tk-self-analyse".equals(card.getType())){
            //check is for youtube special case show mediaview
            if (link.contains("youtube.com") || link.contains("youtu.be") || link.contains("dailymotion") || link.contains("vimeo")){
                String urlStr = link;
                // YouTube links are wrapped as a URL tag and passed through the BBCode helper, and
                // any [img] wrapper in the result is stripped to leave the bare thumbnail URL.
                // Dailymotion and Vimeo links are tested as they are.
                if (link.contains("youtube.com")) {
                    urlStr = "[URL]" + link + "[/URL]";
                    urlStr = BBcodeUtil.dealWithYoutubeBBCode(urlStr);
                    urlStr = urlStr.replaceAll("(?i)\\[img\\](.+?)\\[/img\\]", "$1");
                }
                // A media thumbnail is used only when the string looks like a known thumbnail URL;
                // anything else falls back to link text.
                if (urlStr.contains("http://img.youtube.com/vi/") || urlStr.contains("dailymotion.com/thumbnail/video") || urlStr.contains("pt.forumhub.example/vimeo.php?id=")) {
                        // Built at most once. Any link text or detail view already shown is hidden
                        // in its place.
                        if (mediaView == null) {
                            if (linkText != null) {
                                linkText.setVisibility(GONE);
                            }
                            if (detailView != null) {
                                detailView.setVisibility(GONE);
                            }
                            // The attachment and a synthetic IMAGELINK element carrying the
                            // thumbnail let the post image view render the link as an image, with
                            // the description as its file name.
                            Attachment attachment = new Attachment();
                            attachment.setAttachmentId(null);
                            attachment.setCanViewFullImage(true);
                            attachment.setFileName(description);
                            attachment.setUrl(link);

                            BBcodeUtil.BBElement element = new BBcodeUtil.BBElement();
                            element.setYoutubeThumbnail(urlStr);
                            element.setValue(link, AppContext.holder.manager.get(forumId));
                            element.setType("IMAGELINK");

                            mediaView = new PostImageView(getContext(), forumId, element, attachment, cardHost);
                            cardRoot.addView(mediaView);
                        }
                } else {
                    showLinkText();
                }
            } else {
                showLinkText();
            }
        } else {
            // Any other type gets the detail card, which replaces the link text or thumbnail.
            if (linkText != null) {
                linkText.setVisibility(GONE);
            }
            if (mediaView != null) {
                mediaView.setVisibility(GONE);
            }
            // The detail layout is built only on the first bind with full data. Later binds leave
            // the texts and images set here unchanged.
            if (detailStub == null){
                detailStub = cardRoot.findViewById(R.id.card_detail_stub);
                detailView = detailStub.inflate();
                // This local view shadows the description field, which is why the field is read as
                // this.description below.
                TextView description = detailView.findViewById(R.id.des_link_text);

                // The description is shown only when it is non-empty and differs from the link,
                // both as is and after unescaping HTML. If that call throws, the raw text is
                // compared.
                if (StringUtils.isNotEmpty(this.description) && !this.description.equals(this.link)){
                    String showString = this.description;
                    try {
                        showString = StringEscapeUtils.unescapeHtml4(showString);
                    } catch (Exception e) {
                        // do nothing
                    }

                    if (showString.equals(this.link)){
                        description.setVisibility(GONE);
                    } else {
                        // The unescaped copy serves only for the comparison; the anchor is built
                        // from the original description, and a tap opens the card's link.
                        description.setText(Html.fromHtml("<a href=\"" + link + "\">" + this.description + "</a>"));
                        description.setOnClickListener(new CardLinkClickListener(this));
                    }
                } else {
                    description.setVisibility(GONE);
                }

                previewImage = detailView.findViewById(R.id.preview_image);
                TextView title = detailView.findViewById(R.id.title);
                TextView summary = detailView.findViewById(R.id.short_content);
                ImageView siteLogo = detailView.findViewById(R.id.logo);
                TextView siteName = detailView.findViewById(R.id.card_type_text);
                View playIcon = detailView.findViewById(R.id.play_video_icon);

                // Without a preview URL the whole image area is hidden, and no click listener is
                // attached to the image.
                if (universalCard.previewInfo == null || StringUtils.isEmpty(universalCard.previewInfo.getOriginUrl())){
                    detailView.findViewById(R.id.image_area).setVisibility(GONE);
                } else {
                    if ("video".equalsIgnoreCase(universalCard.previewInfo.getType())){
                        playIcon.setVisibility(VISIBLE);
                    }
                    // The width is this view's measured width, or maxWidth before layout, less the
                    // post padding on both sides.
                    int realMaxWidth = getWidth() > 0 ? getWidth() : maxWidth;
                    int horizontalPadding = getContext().getResources().getDimensionPixelOffset(R.dimen.horizontal_padding_in_post);
                    realMaxWidth = realMaxWidth - horizontalPadding *2 ;
                    int realHeight = imageHeight;
                    // With known source dimensions the height keeps their aspect ratio: a 1200x600
                    // image at width 936 gets a height of 936 * 600 / 1200 = 468. The 1.f factor
                    // forces float division.
                    if (universalCard.previewInfo.getOriginImgWidth() > 0
                            && universalCard.previewInfo.getOriginImgHeight() > 0){
                        realHeight = (int) (realMaxWidth * (universalCard.previewInfo.getOriginImgHeight()/((universalCard.previewInfo.getOriginImgWidth()) * 1.f)));
                    } else {
                        //image size unknown: crop until the loaded image gives the real size
                        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        waitingForImage = true;
                    }
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(realMaxWidth,realHeight);
                    previewImage.setLayoutParams(layoutParams);

                    previewImage.setOnClickListener(new CardMediaClickListener(this));
                }

                if (StringUtils.isEmpty(universalCard.title)){
                    title.setVisibility(GONE);
                } else {
                    title.setText(universalCard.title);
                }

                // Topic cards show the forum's own icon when the card's url or linkUrl contains
                // the forum's domain, and the app logo otherwise. The site name falls back to a
                // fixed default when empty.
                if ("topic".equalsIgnoreCase(universalCard.getType())) {
                    ForumStatus status = AppContext.holder.manager.get(forumId);
                    if ((StringUtils.isNotEmpty(universalCard.url) && universalCard.url.contains(status.tapatalkForum.getDomainUrl()))
                            || (StringUtils.isNotEmpty(universalCard.linkUrl) && universalCard.linkUrl.contains(status.tapatalkForum.getDomainUrl()))){
                        AppUtils.loadImageWithPlaceholder(status.tapatalkForum.getIconUrl(), siteLogo, R.drawable.card_link_icon);
                    } else {
                        AppUtils.loadResource(getContext(), R.drawable.tapatalk_logo, 0, siteLogo);
                    }
                    siteName.setText(StringUtils.isEmpty(universalCard.siteName) ? "ForumHub" : universalCard.siteName);
                } else if (universalCard.getType().toLowerCase().contains("facebook")) {
                    AppUtils.loadResource(getContext(), R.drawable.facebook_icon, 0, siteLogo);
                    siteName.setText("Facebook");
                    summary.setMaxLines(4);
                } else if ("youtube".equalsIgnoreCase(universalCard.getType())) {
                    AppUtils.loadResource(getContext(), R.drawable.youtube_icon, 0, siteLogo);
                    siteName.setText("Youtube");
                } else if ("twitter".equalsIgnoreCase(universalCard.getType())) {
                    AppUtils.loadResource(getContext(), R.drawable.twitter_icon, 0, siteLogo);
                    siteName.setText("Twitter");
                    summary.setMaxLines(Integer.MAX_VALUE);
                } else if ("instagram".equalsIgnoreCase(universalCard.getType())) {
                    AppUtils.loadResource(getContext(), R.drawable.instagram_icon, 0, siteLogo);
                    siteName.setText("Instagram");
                } else if ("ebay".equalsIgnoreCase(universalCard.getType())) {
                    AppUtils.loadResource(getContext(), R.drawable.ebay_icon, 0, siteLogo);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            getResources().getDimensionPixelOffset(R.dimen.universal_card_ebay_logo_width),
                            getResources().getDimensionPixelOffset(R.dimen.universal_card_logo_height));
                    siteLogo.setLayoutParams(layoutParams);
                    siteName.setText("eBay");
                } else {
                    AppUtils.loadResource(getContext(), R.drawable.card_link_icon, 0, siteLogo);
                    siteName.setText(universalCard.siteName);
                }

                // Prefix and summary are joined with a middle dot when both exist, and either one
                // alone is shown as is. For example, prefix Poll and summary Vote now give Poll ·
                // Vote now.
                String showStr = StringUtils.isNotEmpty(universalCard.prefix) ? universalCard.prefix + (StringUtils.isEmpty(universalCard.summary) ? "" : (" \u00b7 " + universalCard.summary)) : universalCard.summary;
                summary.setText(showStr);

                if (lightTheme) {
                    View container = detailView.findViewById(R.id.container);
                    container.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.universal_card_bg_light));
                }

                // Tapping anywhere on the card body opens the link.
                detailView.setOnClickListener(v -> openLink());

                // Runs after previewImage and its size have been set up, which the load and its
                // ready listener rely on.
                refreshPreview();
            }
        }
    }

    @Override
    public void refreshPreview() {
        // Does nothing until data with preview info has been bound and the detail layout has
        // supplied previewImage.
        if (universalCard != null && previewImage != null && universalCard.previewInfo != null) {
            // imageBean is null when the host tracks no image beans.
            if (imageBean != null) {
                imageBean.url = universalCard.previewInfo.getOriginUrl();
            }
            // The ready listener resizes the preview when its size was unknown at bind time.
            AppUtils.loadImage(universalCard.previewInfo.getOriginUrl(), previewImage, new ImageReadyListener(this));
        }
    }

    @Override
    public View getDisplayedView() {
        return this;
    }


    /**
     * Glide listener that finishes sizing a preview whose dimensions were unknown at bind time.
     */
    public static class ImageReadyListener implements RequestListener {

        /**
         * Held weakly so a pending image load does not keep a discarded card in memory.
         */
        public WeakReference<UniversalCardView> cardRef;

        public ImageReadyListener(UniversalCardView card) {
            cardRef = new WeakReference<>(card);
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            // Returning false leaves failure handling to Glide's normal path.
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
                         boolean isFirstResource) {
            // Assumes the loaded resource is a Drawable.
            Drawable drawable = (Drawable) resource;
            if (cardRef != null && cardRef.get() != null){
                final UniversalCardView card = cardRef.get();
                // Posted to the card's message queue, so the layout change runs on the card's UI
                // thread.
                card.post(() -> {
                    // Only the first ready callback for a waiting card resizes it; clearing the
                    // flag makes later loads keep that size.
                    if (card.waitingForImage){
                        card.waitingForImage = false;
                        int realWidth = card.previewImage.getWidth() > 0 ? card.previewImage.getWidth() : card.maxWidth;
                        int horizontalPadding = card.getContext().getResources().getDimensionPixelOffset(R.dimen.horizontal_padding_in_post);
                        realWidth = realWidth - horizontalPadding * 2;
                        // The height follows the drawable's intrinsic ratio: an 800x400 image at
                        // width 936 becomes 468 high.
                        int realHeight = (int) (realWidth * (drawable.getIntrinsicHeight()/(drawable.getIntrinsicWidth() * 1.0f)));
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(realWidth, realHeight);
                        card.previewImage.setLayoutParams(layoutParams);
                    }
                });
            }
            // Returning false lets Glide still put the image into the view.
            return false;
        }
    }
}

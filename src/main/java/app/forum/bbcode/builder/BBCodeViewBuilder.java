/*
 * Turns a post's parsed BBCode elements into an ordered list of views. Text and url elements
 * collect into one SpannableStringBuilder, which addText flushes into a TextView. Card elements
 * break the run and become UniversalCardView entries. The buffer is also flushed whenever the
 * quote state changes or a quote header starts, so quoted and plain text never share a TextView.
 */
package app.forum.bbcode.builder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.link.MyClickSpan;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.postlib.model.BBcodeUtil;
import com.tapatalk.postlib.model.PostData;

import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;
import app.feed.card.UniversalCardView;
import core.base.common.util.ThemeHelper;

/** Builds the views of a post body from its BBCode elements: text with its links (MyClickSpan), link cards. */
public class BBCodeViewBuilder {
    private final Context context;
    private final ForumStatus forumStatus;
    private final boolean inThread;

    public BBCodeViewBuilder(Context context, ForumStatus forumStatus, boolean inThread) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.inThread = inThread;
    }

    /** Text and inline links go in TextViews (a quote's in its own, under "name wrote:"); a bare link is a link card (the post is its host). */
    public List<View> build(List<BBcodeUtil.BBElement> elements, PostData post, int postIndex, boolean preview) {
        List<View> views = new ArrayList<>();
        int linkColor = ContextCompat.getColor(context, R.color.theme_light_blue_2092f2);
        SpannableStringBuilder text = new SpannableStringBuilder();
        boolean quote = false;
        for (BBcodeUtil.BBElement element : elements) {
            // Example: plain, plain, quoted gives one TextView for the two plain elements, and the
            // quoted one starts a new buffer. A "quote" element always flushes, so two quotes in a
            // row stay separate.
            if (element.isQuote() != quote || "quote".equals(element.type)) {
                addText(views, text, quote);
                text = new SpannableStringBuilder();
                quote = element.isQuote();
            }
            if ("quote".equals(element.type)) {
                // A quote header with a null name adds nothing; otherwise it adds the formatted
                // "wrote" line and a newline.
                text.append(element.value == null ? "" : context.getString(R.string.quote_wrote, element.value) + "\n");
                continue;
            }
            if ("card".equals(element.type)) {
                addText(views, text, quote);
                text = new SpannableStringBuilder();
                views.add(new UniversalCardView(context, element, post, forumStatus.getId(), ThemeHelper.isLightTheme(context)));
                continue;
            }
            // start marks where this element's text begins, so a link span covers only the link's
            // description.
            int start = text.length();
            if ("url".equals(element.type)) {
                text.append(element.description);
                // MyClickSpan needs a BaseActivity; in any other context a plain URLSpan is used
                // instead.
                URLSpan span = context instanceof BaseActivity
                        ? new MyClickSpan(element.value, (BaseActivity) context, element.description, linkColor)
                        : new URLSpan(element.value);
                text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                text.append(element.value);
            }
        }
        // The last run is flushed after the loop. addText skips an empty buffer, so an empty
        // element list gives an empty view list.
        addText(views, text, quote);
        return views;
    }

    void addText(List<View> views, CharSequence text, boolean quote) {
        if (text.length() > 0) {
            TextView textView = new TextView(context);
            // Quoted runs get an indent and a grey background, so they stand apart from the post
            // text.
            if (quote) {
                textView.setPadding(24, 12, 12, 12);
                textView.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_e8));
            }
            textView.setText(text);
            // Without this movement method the spans would draw but would not respond to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            views.add(textView);
        }
    }
}

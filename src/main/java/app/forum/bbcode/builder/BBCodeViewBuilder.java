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

import app.client.base.BaseActivity;

/** Builds the views of a post body from its BBCode elements: text with its links (MyClickSpan). */
public class BBCodeViewBuilder {
    private final Context context;
    private final ForumStatus forumStatus;
    private final boolean inThread;

    public BBCodeViewBuilder(Context context, ForumStatus forumStatus, boolean inThread) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.inThread = inThread;
    }

    public List<View> build(List<BBcodeUtil.BBElement> elements, PostData post, int postIndex, boolean preview) {
        List<View> views = new ArrayList<>();
        int linkColor = ContextCompat.getColor(context, R.color.theme_light_blue_2092f2);
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (BBcodeUtil.BBElement element : elements) {
            int start = text.length();
            text.append(element.value);
            if ("url".equals(element.type)) {
                URLSpan span = context instanceof BaseActivity
                        ? new MyClickSpan(element.url, (BaseActivity) context, element.value, linkColor)
                        : new URLSpan(element.url);
                text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        views.add(textView);
        return views;
    }
}

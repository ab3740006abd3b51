/*
 * Shows a post element's thumbnail in this image view and opens the attachment's URL with an
 * ACTION_VIEW intent when tapped.
 */
package lib.post.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.tapatalk.postlib.model.Attachment;
import com.tapatalk.postlib.model.BBcodeUtil;

import lib.post.card.CardHost;

/** A video link shown as its thumbnail; a tap opens the video. */
public class PostImageView extends AppCompatImageView {

    public PostImageView(Context context, int forumId, BBcodeUtil.BBElement element, Attachment attachment, CardHost host) {
        super(context);
        // Glide loads the thumbnail asynchronously, so the view stays empty until the image
        // arrives.
        Glide.with(context).load(element.youtubeThumbnail).into(this);
        setOnClickListener(v -> context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attachment.getUrl()))));
    }
}

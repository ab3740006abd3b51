/*
 * A Glide URL that fetches the image from the address OkTkAjaxAction.serverUrl derives and sends
 * the original host as X-Forwarded-Host.
 */
package app.common.image;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import java.net.URL;

/** A forum's image, loaded through the app's server setting; cached by forum and URL. */
public class ForumKey extends GlideUrl {
    private final int forumId;

    public ForumKey(String url, int forumId) {
        super(OkTkAjaxAction.serverUrl(url), new LazyHeaders.Builder().addHeader("X-Forwarded-Host", host(url)).build());
        this.forumId = forumId;
    }

    static String host(String url) {
        try {
            return new URL(url).getHost();
        } catch (java.net.MalformedURLException e) {
            // A URL that cannot be parsed sends an empty host header instead of failing the
            // constructor.
            return "";
        }
    }

    @Override
    public String getCacheKey() {
        // Forum 7 with the key K gives "7/K", so the same URL in two forums is cached twice.
        return forumId + "/" + super.getCacheKey();
    }
}

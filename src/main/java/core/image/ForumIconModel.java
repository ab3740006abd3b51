package core.image;

import androidx.annotation.NonNull;

import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import com.tapatalk.base.model.TapatalkForum;

import java.io.InputStream;

import app.client.core.data.cache.ForumCache;

/**
 * A forum's icon (or an avatar) for Glide: loaded from its url as Glide loads a url. A path (a
 * subforum's icon) is on the site of the forum forumId, and no url is that forum's own icon.
 */
public class ForumIconModel {
    public final String url;
    public final int forumId;

    public ForumIconModel(String url, int forumId) {
        this.url = url;
        this.forumId = forumId;
    }

    /** The url to load, the forum found among the user's forums. */
    public String fullUrl() {
        for (TapatalkForum forum : ForumCache.forums == null ? java.util.Collections.<TapatalkForum>emptyList() : ForumCache.forums) {
            if (forum.getId() == forumId) {
                if (url == null || url.isEmpty()) {
                    return forum.iconUrl;
                }
                return url.startsWith("/") && forum.url != null ? forum.url + url : url;
            }
        }
        return url;
    }

    @NonNull
    @Override
    public String toString() {
        return url;
    }

    /** Lets Glide load this model (once per registry). */
    public static void register(Registry registry) {
        registry.append(ForumIconModel.class, InputStream.class, new ModelLoaderFactory<ForumIconModel, InputStream>() {
            @NonNull
            @Override
            public ModelLoader<ForumIconModel, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
                return new Loader(factory.build(String.class, InputStream.class));
            }

            @Override
            public void teardown() {
            }
        });
    }

    static class Loader implements ModelLoader<ForumIconModel, InputStream> {
        private final ModelLoader<String, InputStream> urls;

        Loader(ModelLoader<String, InputStream> urls) {
            this.urls = urls;
        }

        @Override
        public LoadData<InputStream> buildLoadData(@NonNull ForumIconModel model, int width, int height, @NonNull Options options) {
            return urls.buildLoadData(model.fullUrl(), width, height, options);
        }

        @Override
        public boolean handles(@NonNull ForumIconModel model) {
            String url = model.fullUrl();
            return url != null && !url.isEmpty() && urls.handles(url);
        }
    }
}

package lib.post.card;

import android.view.View;

/** A link card: bound to its card data, with a preview image. */
public interface CardView {
    void clearImage();

    String getLink();

    void bindCard(UniversalCardData card);

    void refreshPreview();

    View getDisplayedView();
}

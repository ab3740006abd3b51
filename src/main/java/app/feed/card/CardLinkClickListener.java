/*
 * Click listener that ignores which view was tapped and hands every click to the held card's
 * shared link-opening handler.
 */
package app.feed.card;

import android.view.View;

public class CardLinkClickListener implements View.OnClickListener {
    public final UniversalCardView card;

    public CardLinkClickListener(UniversalCardView card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        UniversalCardView.handleClick(card);
    }
}

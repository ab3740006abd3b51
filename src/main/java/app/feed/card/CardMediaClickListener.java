/*
 * Handles taps on a card's preview image. Video previews open the card's link, and other previews
 * open a gallery that shows just the original image.
 */
package app.feed.card;

import android.content.Intent;
import android.view.View;

import com.syledor.tools.SyledorGalleryActivity;

import java.util.ArrayList;

public class CardMediaClickListener implements View.OnClickListener {
    public final UniversalCardView card;

    public CardMediaClickListener(UniversalCardView card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        // With no preview info there is nothing to open, so the tap is ignored.
        if (card.universalCard.previewInfo == null){
            return;
        }
        if ("video".equalsIgnoreCase(card.universalCard.previewInfo.getType())){
            card.openLink();
        } else {
            // The gallery gets a one-item list of the original image URL, starts at index 0, and
            // receives the card's forum id.
            ArrayList<String> uriList = new ArrayList<>();
            uriList.add(card.universalCard.previewInfo.getOriginUrl());
            Intent intent = new Intent(card.getContext(), SyledorGalleryActivity.class);
            intent.putExtra("data", uriList);
            intent.putExtra("position", 0);
            intent.putExtra("tapatalk_forum_id", card.forumId);
            card.getContext().startActivity(intent);
        }
    }
}

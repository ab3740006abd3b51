package lib.post.card;

import java.util.List;
import java.util.Map;

/** What holds link cards (a post): the cards' data by link, the cards and their images. */
public interface CardHost {
    void addUniversalCardViews(CardView card);

    List<CardImageBean> getImageBeansFinished();

    void addImageBeanToFinished(CardImageBean bean);

    Map<String, UniversalCardData> getUniversalCardsMap();

    boolean isDeleted();
}

package lib.post.card;

/** The preview image of a card, as the host tracks it. */
public class CardImageBean {
    public CardView card;
    public String url;
}

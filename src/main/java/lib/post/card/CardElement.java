package lib.post.card;

/** An element of a post body that is a link card. */
public interface CardElement {
}

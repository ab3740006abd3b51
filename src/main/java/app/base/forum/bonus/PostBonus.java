package app.base.forum.bonus;

/** Awards given to a post. */
public class PostBonus {
    public int awardCount;
}

package app.base.forum.bonus;

/** Awards given to a topic; highlighted when one is the user's. */
public class TopicBonus {
    public int awardCount;
    public boolean highlighted;
}

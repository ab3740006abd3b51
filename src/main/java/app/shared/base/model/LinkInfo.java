package app.shared.base.model;

/** What a link leads to: a topic of a forum ("topic"), or a web page ("web"). */
public class LinkInfo {
    public String type;
    public String url;
    public String title;
    public int forumId;
    public String topicId;
}

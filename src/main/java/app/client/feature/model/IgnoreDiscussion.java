package app.client.feature.model;

/** A discussion the user hid from the feed. */
public class IgnoreDiscussion {

    public String id;
    public String fid;
    public String name;
    public String forumName;
}

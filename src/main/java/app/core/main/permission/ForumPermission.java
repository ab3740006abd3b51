package app.core.main.permission;

import java.util.ArrayList;

/** What the user may do in a subforum: post, upload, and the topic prefixes (one of them required or not). */
public class ForumPermission {
    public boolean canPost;
    public boolean canUpload;
    public boolean prefixRequired;
    private final ArrayList<String> prefixes = new ArrayList<>();

    public ArrayList<String> getPrefixes() {
        return prefixes;
    }
}

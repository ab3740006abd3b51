package lib.base.link;

import app.shared.base.model.LinkInfo;

/** A link resolved for a forum. */
public class ForumUrlInfo extends LinkInfo {
}

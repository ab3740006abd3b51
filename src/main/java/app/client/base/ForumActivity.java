package app.client.base;

import base.BaseActivity;

/** Base of the screens that belong to a forum. */
public class ForumActivity extends BaseActivity {
}

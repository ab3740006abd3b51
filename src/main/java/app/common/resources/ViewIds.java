package app.common.resources;

import com.syledor.tapatalkcrackbreey.activity.R;

/** View ids of the attachment row. */
public final class ViewIds {
    public static final int attach_lock = R.id.attach_lock;
    public static final int attachment_name = R.id.attachment_name;
    public static final int attachment_size = R.id.attachment_size;
    public static final int logo = R.id.logo;
}

package ad;

import com.syledor.tapatalkpro.R;

/** The layouts used through constants: ads, attachment rows. */
public class Layouts {
    public static final int attachment_inline_layout = R.layout.attachment_inline_layout;
    public static final int ad_item_layout = R.layout.ad_item_layout;
}

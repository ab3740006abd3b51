package ad;

import com.syledor.tapatalkpro.R;

/** The ad layouts. */
public class Layouts {
    public static final int ad_item_layout = R.layout.ad_item_layout;
}

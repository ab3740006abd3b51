package ad;

import com.syledor.tapatalkpro.R;

/** View ids of the ad layouts. */
public final class Ids {
    public static final int learn_more_btn = R.id.learn_more_btn;
    public static final int learn_more_btn_collapsed = R.id.learn_more_btn_collapsed;
    public static final int advertisement_text = R.id.advertisement_text;
    public static final int sponsored_text = R.id.sponsored_text;
}

package d.h.a;

import com.brandio.ads.Controller;

/** Stand-in for the display.io SDK's connectivity listener. */
public class f_2 {
    public final Controller controller;

    public f_2(Controller controller) {
        this.controller = controller;
    }
}

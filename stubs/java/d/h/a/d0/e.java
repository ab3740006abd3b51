package d.h.a.d0;

import com.brandio.ads.exceptions.DIOError;

/** Stand-in for the display.io SDK's error listener. */
public interface e {
    void a(DIOError error);
}

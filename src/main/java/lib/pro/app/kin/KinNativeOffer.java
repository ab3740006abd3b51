package lib.pro.app.kin;

import com.kin.ecosystem.common.model.NativeOffer;

/** The Kin marketplace offer of one of the user's tasks. */
public class KinNativeOffer extends NativeOffer {
    public final KinManager manager;

    public KinNativeOffer(KinManager manager, String taskId) {
        super(taskId);
        this.manager = manager;
    }
}

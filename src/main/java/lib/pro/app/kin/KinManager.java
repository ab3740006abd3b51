package lib.pro.app.kin;

import com.kin.ecosystem.common.model.NativeOffer;

import java.util.HashMap;
import java.util.Map;

import com.tapatalk.base.config.FunctionConfig;
import core.base.common.config.AppConfig;
import lib.pro.app.setting.KinSettingUtil;

/** The Kin wallet of the user: on when the server and the user's setting allow it. */
public class KinManager {
    public static final KinManager instance = new KinManager();

    public final Map<String, NativeOffer> offers = new HashMap<>();
    private boolean initialized;

    public interface Callback {
        void success();

        void onFailure(String message);
    }

    public boolean isEnabled() {
        return FunctionConfig.getFunctionConfig(AppConfig.getInstance()).isEnableKin()
                && KinSettingUtil.isKinEnabled(AppConfig.getInstance());
    }

    public boolean needsInit() {
        return isEnabled() && !initialized;
    }

    public void init(Callback callback) {
        if (!isEnabled()) {
            if (callback != null) {
                callback.onFailure("Kin is off");
            }
            return;
        }
        initialized = true;
        if (callback != null) {
            callback.success();
        }
    }

    /** Forgets the wallet state (after sign-in or sign-out) so that it is set up again. */
    public void reload() {
        initialized = false;
        offers.clear();
    }

    public boolean hasTask(String taskId) {
        return offers.containsKey(taskId);
    }
}

package lib.common.base.network.task;

import com.tapatalk.base.network.action.OkTkAjaxAction;

public class AjaxRequest {

    /** A request's callback: onResult gets the JSON answer, or null. */
    public interface Callback extends OkTkAjaxAction.CallBack {
        void onResult(Object result);

        @Override
        default void actionCallBack(Object result) {
            onResult(result);
        }
    }
}

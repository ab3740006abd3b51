package com.tapatalk.base.network.engine;

import android.content.Context;

import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import java.util.HashMap;
import java.util.List;

/**
 * Calls a method of the forum's API by name: the params go as p0, p1 ... (a list as its items
 * joined by commas), with the forum id and the user's forum id; the JSON answer reaches the callback.
 */
public class TapatalkEngine {
    static final String URL = "https://forum.forumhub.example/api/";

    public interface CallBack {
        void callBack(Object result);
    }

    private final CallBack callBack;
    private final ForumStatus forumStatus;
    private final Context context;

    public TapatalkEngine(CallBack callBack, ForumStatus forumStatus, Context context, Object options) {
        this.callBack = callBack;
        this.forumStatus = forumStatus;
        this.context = context;
    }

    public void call(String method, List<Object> params) {
        HashMap<String, String> form = new HashMap<>();
        form.put("fid", String.valueOf(forumStatus.getId()));
        form.put("uid", String.valueOf(forumStatus.getUserId()));
        for (int i = 0; i < params.size(); i++) {
            Object param = params.get(i);
            form.put("p" + i, param instanceof List ? String.join(",", (List<String>) param) : String.valueOf(param));
        }
        new OkTkAjaxAction(context).post(URL + method, form, callBack::callBack);
    }

    /** Whether a call waits for its answer (SNC) or is answered on the main thread later (ASNC). */
    public enum CallMethod {
        ASNC, SNC
    }
}

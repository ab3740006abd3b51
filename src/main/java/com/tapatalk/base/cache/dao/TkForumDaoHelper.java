package com.tapatalk.base.cache.dao;

import com.tapatalk.base.model.TapatalkForum;

import java.util.HashMap;
import java.util.Map;

/** The forums read from the local forum database while the app runs. */
public class TkForumDaoHelper {
    public static final Map<Integer, TapatalkForum> session = new HashMap<>();

    public static void clear() {
        session.clear();
    }
}

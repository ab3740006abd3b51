package com.tapatalk.base.cache.dao.entity;

import java.io.Serializable;

/** A push kept on the device: which chat, which item and what kind. */
public class PushNotification implements Serializable {
    public String forum_chat_id;
    public String did;
    public String type;

    public String getForum_chat_id() {
        return forum_chat_id;
    }

    public String getDid() {
        return did;
    }

    public String getType() {
        return type;
    }
}

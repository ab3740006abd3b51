package com.tapatalk.base.cache.dao.entity;

import java.io.Serializable;

/** A push kept on the device, or the push a screen was opened from: which chat, which item, its id, feed id and type. */
public class PushNotification implements Serializable {
    public String forum_chat_id;
    public String did;
    public String type;
    public String pushId;
    public String feedId;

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

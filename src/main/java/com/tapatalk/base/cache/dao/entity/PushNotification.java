package com.tapatalk.base.cache.dao.entity;

import java.io.Serializable;

/** The push a screen was opened from: its id, feed id and type. */
public class PushNotification implements Serializable {
    public String pushId;
    public String feedId;
    public String type;
}

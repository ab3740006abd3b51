package com.tapatalk.base.util;

import java.io.Serializable;

/** Opens a member's profile in a forum; ProfileParams says whose. */
public class OpenForumProfileBuilder {

    public static class ProfileParams implements Serializable {
        public int forumId;
        public String userName;
        public String userId;
        public String feedId;
        public int openFrom;
        public int initType;

        public ProfileParams(String userId) {
            this.userId = userId;
        }
    }
}

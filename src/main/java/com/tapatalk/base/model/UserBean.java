package com.tapatalk.base.model;

import java.io.Serializable;

/** A user of a forum, as handed between screens. */
public class UserBean implements Serializable {
    public String userName;
}

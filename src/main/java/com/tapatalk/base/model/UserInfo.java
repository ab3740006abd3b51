package com.tapatalk.base.model;

import java.io.Serializable;

/** A forum user, as a notification lists the users it names. */
public class UserInfo implements Serializable {
}

package com.syledor.tapatalkpro.ics.slidingMenu.login;

import java.io.Serializable;

/** What is known of the user's account on a forum before logging in: the name and email to fill in. */
public class PrefetchAccountInfo implements Serializable {
    public String userName;
    public String email;
}

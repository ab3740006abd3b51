package com.tapatalk.base.model;

import java.io.Serializable;

/** A forum of the user's, as the account server lists it. */
public class TapatalkForum implements Serializable {
    public int id;
    public String name;
    /** The user's id on this forum. */
    public String userId;
    /** The forum's own theme colour, when it has one. */
    public String color;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}

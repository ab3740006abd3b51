package com.tapatalk.base.model;

import java.io.Serializable;

/** A forum of the user's, as the account server lists it. */
public class TapatalkForum implements Serializable {
    public int id;
    public String name;
    public String url;

    public int getId() {
        return id;
    }
}

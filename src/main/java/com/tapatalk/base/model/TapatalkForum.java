package com.tapatalk.base.model;

import java.io.Serializable;

/** A forum the user has in the app. */
public class TapatalkForum implements Serializable {

    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

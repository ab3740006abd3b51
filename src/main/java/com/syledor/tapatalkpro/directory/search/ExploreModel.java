package com.syledor.tapatalkpro.directory.search;

import java.io.Serializable;
import java.util.ArrayList;

/** The explore page: its category names. */
public class ExploreModel implements Serializable {
    public final ArrayList<String> categories = new ArrayList<>();

    public ArrayList<String> getCategoriesList() {
        return categories;
    }
}

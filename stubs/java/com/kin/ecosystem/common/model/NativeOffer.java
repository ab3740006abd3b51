/* Stand-in for the Kin Ecosystem SDK: an offer the app shows in the Kin marketplace. */
package com.kin.ecosystem.common.model;

public class NativeOffer {
    private final String id;

    public NativeOffer(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

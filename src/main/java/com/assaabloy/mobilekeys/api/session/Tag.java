package com.assaabloy.mobilekeys.api.session;

/** The tag number of a data object that a key session reads or writes. */
public class Tag {

    private final int number;

    public Tag(int number) {
        this.number = number;
    }

    public int number() {
        return number;
    }
}

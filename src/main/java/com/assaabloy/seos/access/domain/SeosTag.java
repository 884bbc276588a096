package com.assaabloy.seos.access.domain;

/** The tag of a data object in the selected ADF. */
public class SeosTag {

    private final int number;

    public SeosTag(int number) {
        this.number = number;
    }

    public int number() {
        return number;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SeosTag && ((SeosTag) o).number == number;
    }

    @Override
    public int hashCode() {
        return number;
    }
}

package com.assaabloy.seos.access.domain;

/** A Seos object that can be written with PUT DATA: its tag and its encoded value. */
public interface SeosObject {

    int tag();

    byte[] encode();
}

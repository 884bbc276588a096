package com.assaabloy.mobilekeys.api;

/** Credential technology of a key. */
public enum CardTechnology {
    SEOS
}

package com.assaabloy.mobilekeys.cdm;

/** The kind of CDM session the server runs; UNKNOWN until its first answer. */
public enum CdmType {
    UNKNOWN,
    SOFT_TOKEN,
    SCP02
}

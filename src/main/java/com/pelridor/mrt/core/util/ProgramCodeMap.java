/*
 * Fixed map from program code to a string of one or more comma-separated codes, filled once when
 * the class loads and exposed as a shared, modifiable HashMap.
 */
package com.pelridor.mrt.core.util;

import java.util.HashMap;
import java.util.Map;

public class ProgramCodeMap {
    public static final Map<String, String> PROGRAM_CODES;

    static {
        PROGRAM_CODES = new HashMap<>();
        PROGRAM_CODES.put("", "RC:DFRLM,RC:PRORLM");
        PROGRAM_CODES.put("AAA", "RC:AAARLM");
        PROGRAM_CODES.put("S9R", "RC:SNRRLM");
        PROGRAM_CODES.put("GOV", "RC:GOVRLM");
        PROGRAM_CODES.put("MRW", "RP:SPG");
    }
}

/*
 * Holds fixed groups of two-letter codes and five-letter route codes as public static constants,
 * with no methods or state of their own.
 */
package com.pelridor.mrt.core.util;

import java.util.Arrays;
import java.util.List;

public class RouteCodes {

    public static final String[] primaryCodes = {"RZ", "ZC", "EB"};

    /**
     * Equals codeListB without "RZ", followed by every entry of codeListC in the same order.
     */
    public static final List<String> codeListA = Arrays.asList("GE", "JW", "EB", "AK", "BR", "AR", "OX", "MC", "DE", "CY", "PR", "FN", "SH", "RI", "TP", "ER", "MB", "LC", "WH", "WI", "SI", "MD", "TX", "DS", "AL", "EL", "XR", "FP");

    public static final List<String> codeListB = Arrays.asList("GE", "RZ", "JW", "EB", "AK", "BR", "AR", "OX", "MC", "DE", "CY", "PR", "FN", "SH", "RI", "TP", "ER", "MB");

    public static final List<String> codeListC = Arrays.asList("LC", "WH", "WI", "SI", "MD", "TX", "DS", "AL", "EL", "XR", "FP");


    public static final String[] routeCodes = {"PHLRR", "SJUDB", "JKTPR", "DXBRR", "LONRT", "ALARR"};


}

/*
 * Subtracts one int from another; results beyond int range wrap around.
 */
package com.pelridor.mrt.core.util;

public class MathUtils {

    public static int subtract(final int toSubtractFrom, final int subtractAmount) {
        return toSubtractFrom - subtractAmount;
    }
}

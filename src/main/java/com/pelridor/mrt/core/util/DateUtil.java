package com.pelridor.mrt.core.util;

/**
 * The date helpers under the name most of the app uses: every method is TimeUtils'.
 */
public class DateUtil extends TimeUtils {
}

/*
 * Static helpers that convert a meter distance to miles for a US default locale or to kilometers
 * otherwise, format that distance with a localized plural unit label, and scale numbers by a power
 * of ten to format or round them.
 */
package com.pelridor.mrt.core.util;

import android.content.Context;

import com.draneria.spg.R;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class UnitConverter {

    public static double metersToKilometers(double meters) {
        return meters * .001;
    }

    /**
     * The parameter is a boxed Double, so a null argument throws NullPointerException on unboxing.
     */
    public static double metersToMiles(Double meters) {
        return meters * .000621371204033494;
    }

    public static double milesToMeters(Double miles) {
        return miles / .000621371204033494;
    }

    public static boolean usesImperialUnits() {
        // Only the US country counts as imperial; any other country, including an empty one, gets
        // kilometers.
        return Locale.getDefault().getCountry().equals(Locale.US.getCountry());
    }

    public static double convertToLocalUnits(double meters) {
        return usesImperialUnits() ?
                metersToMiles(meters) : metersToKilometers(meters);
    }

    public static String formatLowestAvailableRate(Context context, double meters) {
        return String.format("%.1f %s", convertToLocalUnits(meters),
                usesImperialUnits() ?
                        context.getResources().getQuantityString(R.plurals.lowest_available_rates_miles, (int) meters) :
                        context.getResources().getQuantityString(R.plurals.lowest_available_rates_kilometers, (int) meters));
    }

    /**
     * Divides value by 10^decimalPlaces and formats the result with the default locale. Under
     * en-US, 12345 with 2 places gives "123.45", 1200 is padded to "12.00", and 1250 gives "12.5"
     * followed by "0". A null argument gives "".
     */
    public static String formatDecimal(Double value, Integer decimalPlaces) {
        if (value != null && decimalPlaces != null) {
            double whole;
            int precision = 2;

            double denominator = Math.pow(10, decimalPlaces);
            whole = value / denominator;
            NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());

            String formattedString = numberFormat.format(whole);

            // The separator checked for padding is the default locale's decimal mark.
            String sep = String.valueOf(DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator());

            if (!formattedString.contains(sep)) {
                formattedString = formattedString + sep + "00";
            }

            if (formattedString.indexOf(sep) == formattedString.length() - precision) {
                formattedString += "0";
            }
            return formattedString;
        } else {
            return "";
        }
    }

    /**
     * Divides by 10^decimalPlaces and rounds by adding .5 and then truncating to int. For example,
     * 1250 with 2 places gives 13.0. A null argument returns -1.
     */
    public static double roundToPlaces(Double value, Integer decimalPlaces) {

        double result = -1;

        if (value != null && decimalPlaces != null) {
            double denominator = Math.pow(10, decimalPlaces);
            result = ((int) ((value / denominator) + .5));
        }

        return result;
    }
}

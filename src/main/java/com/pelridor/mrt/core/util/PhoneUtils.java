/*
 * Formats phone numbers for display and dialing, and builds country dial-code picker data from a
 * lookups response. The dial-code list can be built with buildCountryDialCodes, ordered with
 * sortCountryDialCodes and copied into an array with populateCountryDialCodeData. That last step
 * returns the index of the country to preselect; indexOfCountryCode finds such an index in a list
 * directly. formatPhoneNumber takes a country from the default locale and hands the number to
 * formatNumberForCountry.
 */
package com.pelridor.mrt.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.pelridor.mrt.core.network.common.models.Data;
import com.pelridor.mrt.core.network.common.models.LookupType;
import com.pelridor.mrt.core.network.services.lookups.response.LookupsResponse;
import com.pelridor.mrt.features.join.model.CodeOption;
import com.pelridor.mrt.features.join.view.CountryDialCodesData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class PhoneUtils {

    public static void dialPhoneNumber(Context context, String phoneLabel, String phoneNumber) {
        Uri number = Uri.parse("tel:" + phoneNumber);
        Intent dial = new Intent(Intent.ACTION_VIEW, number);
        // Starts the activity only if some app resolves the intent, so a device with no dialer
        // does nothing instead of throwing ActivityNotFoundException.
        boolean canHandleDial = context.getPackageManager().queryIntentActivities(dial, 0).size() > 0;
        if (canHandleDial) {
            context.startActivity(dial);
        }
    }

    /**
     * Null or empty input comes back unchanged. On Lollipop and later, a number that does not
     * start with '+' or '(' is taken as a number of the default locale's country and formatted in
     * international form.
     */
    public static String formatPhoneNumber(String number) {
        if (StringUtils.isNotEmpty(number)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A locale with no country, such as a bare language, falls back to US.
                String currentCountry = Locale.getDefault().getCountry();
                if (StringUtils.isEmpty(currentCountry)) {
                    currentCountry = Locale.US.getCountry();
                }
                number = formatNumberForCountry(number, currentCountry);
            } else {
                // Before Lollipop the number is formatted in place with North American numbering
                // plan rules, whatever the locale.
                SpannableStringBuilder newNumber = new SpannableStringBuilder(number);
                PhoneNumberUtils.formatNanpNumber(newNumber);
                number = newNumber.toString();
            }
        }
        return number;
    }

    /**
     * Numbers starting with '+' or '(' are formatted as international ones; any other start is
     * taken as a number of the given country and formatted in international form too.
     */
    private static String formatNumberForCountry(String number, String countryCode) {
        // Returns the empty string when either argument is empty; formatPhoneNumber never passes
        // an empty country.
        String formattedNumber = "";
        if (!StringUtils.isEmpty(number) && !StringUtils.isEmpty(countryCode)) {
            if (StringUtils.equalsIgnoreCase(number.substring(0, 1), "+")) {
                formattedNumber = PhoneNumberUtils.formatNumber(number, countryCode);
            } else if (StringUtils.equalsIgnoreCase(number.substring(0, 1), "(")) {
                // Strips parentheses, whitespace and dashes and adds a leading plus, so "(12)
                // 345-678" becomes "+12345678".
                number = String.format("+%s", number.replaceAll("[()\\s-]+", ""));
                formattedNumber = PhoneNumberUtils.formatNumber(number, countryCode);
            } else {
                // Given in international form, as the two branches above give it, so that a number
                // formatted again (as some screens do) stays the same.
                String e164Number = PhoneNumberUtils.formatNumberToE164(number, countryCode);
                // formatNumberToE164 returns null for a number it cannot parse for the country,
                // and the result is then null.
                formattedNumber = e164Number == null ? null : PhoneNumberUtils.formatNumber(e164Number, countryCode);
            }
        }
        return formattedNumber;
    }

    public static String insertDashes(String number) {
        // Each character is followed by the separator parsed from the HTML entity, and the last
        // character is removed at the end to drop the trailing separator. So "123" becomes "1",
        // separator, "2", separator, "3". Null or empty input gives the empty string.
        StringBuilder builder = new StringBuilder();
        Spanned dash;
        if (StringUtils.isNotEmpty(number)) {
            char[] characters = number.toCharArray();
            for (char c : characters) {
                // Both branches append the same way; they differ only in which Html.fromHtml
                // overload the platform level allows.
                if (AppUtils.isAtLeastNougat()) {
                    dash = Html.fromHtml("&#8211", android.text.Html.FROM_HTML_MODE_LEGACY);
                    builder.append(c).append(dash);
                } else {
                    dash = Html.fromHtml("&#8211");
                    builder.append(c).append(dash);
                }
            }
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    public static ArrayList<CodeOption> buildCountryDialCodes(LookupsResponse lookupsResponse) {
        // Only entries with non-empty code, label and description are kept, in the lookup's order;
        // a null response or a null dial-code type yields an empty list.
        ArrayList<CodeOption> data = new ArrayList<CodeOption>();
        if (lookupsResponse != null) {
            LookupType countryDialCodeTypes = lookupsResponse.getCountryDialCodeTypes();
            if (countryDialCodeTypes != null) {
                List<Data> countryDialCodeTypeList = countryDialCodeTypes.getData();
                for (Data countryDialCodeType : countryDialCodeTypeList) {
                    if (countryDialCodeType != null &&
                            StringUtils.isNotEmpty(countryDialCodeType.getCode()) &&
                            StringUtils.isNotEmpty(countryDialCodeType.getLabel()) &&
                            StringUtils.isNotEmpty(countryDialCodeType.getDescription())) {
                        data.add(new CodeOption(countryDialCodeType.getCode(), countryDialCodeType.getDescription(),
                                countryDialCodeType.getLabel()));
                    }
                }
            }
        }
        return data;
    }

    public static ArrayList<CodeOption> sortCountryDialCodes(ArrayList<CodeOption> data) {
        // Sorts the given list in place, ignoring case, and returns the same list; entries that
        // are null or have an empty description compare as equal to anything.
        Collections.sort(data, new Comparator<CodeOption>() {
            @Override
            public int compare(CodeOption lhs, CodeOption rhs) {
                int compare = 0;
                if (lhs != null && rhs != null && StringUtils.isNotEmpty(lhs.getDescription()) &&
                        StringUtils.isNotEmpty(rhs.getDescription())) {
                    compare = lhs.getDescription().compareToIgnoreCase(rhs.getDescription());
                }
                return compare;
            }
        });
        return data;
    }

    /**
     * The array must have at least as many slots as the list, and the list must be non-null when
     * the array is; a null array is left alone and 0 is returned.
     */
    public static int populateCountryDialCodeData(CountryDialCodesData[] countryDialCodeArray,
                                                  ArrayList<CodeOption> countryDialCodes, String countryISO) {
        int codeIndex = 0;
        if (countryDialCodeArray != null) {
            int size = countryDialCodes.size();
            for (int i = 0; i < size; i++) {
                CodeOption option = countryDialCodes.get(i);
                String dialCode = PhoneUtils.withPlusPrefix(option.getCode());
                String label = option.getLabel();
                String desc = option.getDescription();
                String display = PhoneUtils.formatCountryLabel(option);
                countryDialCodeArray[i] = new CountryDialCodesData(dialCode, label, desc, display);

                // There is no break, so when several labels match, the last one's index is
                // returned; 0 comes back both for no match and for a match at index 0.
                if (StringUtils.equalsIgnoreCase(option.getLabel(), countryISO)) {
                    codeIndex = i;
                }
            }
        }
        return codeIndex;
    }

    private static String withPlusPrefix(String dialCode) {
        return "+" + dialCode;
    }

    private static String formatCountryLabel(CodeOption option) {
        // Lowercases the description, then capitalizes only its first letter, so "UNITED STATES"
        // with code "1" shows as "United states (+1)".
        String desc = option.getDescription().toLowerCase();
        String capDesc = StringUtils.capitalize(desc);
        StringBuilder display = new StringBuilder(capDesc);
        display.append(" ").append("(").append(withPlusPrefix(option.getCode())).append(")");
        return display.toString();
    }

    public static int indexOfCountryCode(ArrayList<CodeOption> countryDialCodes, String expectedCountryCode) {
        int countryCodeIndex = 0;
        if (countryDialCodes != null && !countryDialCodes.isEmpty() && StringUtils.isNotEmpty(expectedCountryCode)) {
            // Unlike populateCountryDialCodeData, this stops at the first matching label.
            for (int i = 0; i < countryDialCodes.size(); i++) {
                if (countryDialCodes.get(i) != null && countryDialCodes.get(i).getLabel() != null) {
                    if (StringUtils.equalsIgnoreCase(countryDialCodes.get(i).getLabel(), expectedCountryCode)) {
                        countryCodeIndex = i;
                        break;
                    }
                }
            }
        }
        return countryCodeIndex;
    }
}

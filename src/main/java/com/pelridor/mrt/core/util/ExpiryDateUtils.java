package com.pelridor.mrt.core.util;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.common.models.Data;
import com.pelridor.mrt.core.network.common.models.LookupType;
import com.pelridor.mrt.core.network.services.lookups.response.LookupsResponse;
import com.pelridor.mrt.features.join.model.CodeOption;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Common utilities for dealing with expiry dates of cards, etc.
 */

public class ExpiryDateUtils {

    private static final String TAG = ExpiryDateUtils.class.getSimpleName();

    /**
     * Get the month and year from the passed {@link String} and return them in "MM/yy" format.
     *
     * @param expiryDate expiry date in yyyy-MM format to format
     * @return {@link String} containing the month and year
     */
    public static String formatCardExpiryForDisplay(final String expiryDate) {

        String displayDate = null;
        try {
            // Example: "2027-03" is displayed as "03/27".
            Date date = new SimpleDateFormat("yyyy-MM").parse(expiryDate);
            displayDate = new SimpleDateFormat("MM/yy", Locale.getDefault()).format(date);

        } catch (ParseException pe) {
            // An unparsable date is logged and returns null.
            Log2.error(TAG, "Parse exception occurred displayCardExpireDateInMMYYFormat ", pe);
        }

        return displayDate;
    }

    /**
     * Checks to make sure the date is not in the past. Assumes the passed {@link String} contains
     * at least 5 characters where the first 2 characters in the {@link String} represent the month.
     *
     * @param simpleDateFormat format used to parse the expiration date
     * @param expirationDate expiration date
     * @return true if the passed {@link String} is not empty, has a valid month and its month has not ended.
     */
    public static boolean isValidExpiryDate(final SimpleDateFormat simpleDateFormat,
                                            final String expirationDate) {

        boolean validSelection = false;
        final int chrEndIndex = 4;

        // At least five characters are required, e.g. "03/27", before anything is parsed. Shorter
        // or empty input returns false.
        if (simpleDateFormat != null && !StringUtils.isEmpty(expirationDate) && expirationDate.length() > chrEndIndex) {
            try {
                // The month is checked by hand because SimpleDateFormat is lenient by default and
                // would roll a month of 13 into January of the next year instead of failing.
                final int month = Integer.parseInt(expirationDate.substring(0, 2));
                if (month < 1 || month > 12) {
                    return false;
                }
                Date date = simpleDateFormat.parse(expirationDate);
                Calendar endOfMonth = Calendar.getInstance(simpleDateFormat.getTimeZone());
                endOfMonth.setTime(date);
                endOfMonth.add(Calendar.MONTH, 1);

                // The date stays valid until the end of its month. Only months already ended fail.
                if (new Date().before(endOfMonth.getTime())) {
                    validSelection = true;
                }

            } catch (ParseException pe) {
                Log2.debug(TAG, "Error parsing date");
            } catch (NumberFormatException nfe) {
                Log2.error(TAG, "Exception parsing expiration date", nfe);
            }
        }
        return validSelection;
    }

    /**
     * Map the purpose types from {@link LookupsResponse} to objects in local data model:{@link CodeOption}.
     *
     * @param lookupsResponse LookupsResponse
     * @return the purpose options, empty if the response has no purpose types
     */
    public static ArrayList<CodeOption> toPurposeOptions(final LookupsResponse lookupsResponse) {

        ArrayList<CodeOption> purpose = new ArrayList<CodeOption>();

        // lookupsResponse must not be null. The options keep the order of the response data.
        final LookupType purposeTypes = lookupsResponse.getPurposeTypes();
        if (purposeTypes != null) {
            for (Data purposeType : purposeTypes.getData()) {
                purpose.add(new CodeOption(purposeType.getCode(), purposeType.getDescription()));
            }
        }
        return purpose;
    }
}

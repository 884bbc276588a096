package com.pelridor.mrt.core.util;

import android.os.Bundle;
import android.os.Parcelable;

import com.pelridor.mrt.core.logging.Log2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Utilities to convert between {@link Map}s and {@link Bundle}s
 */
public class BundleMapUtils {

    private static final String TAG = BundleMapUtils.class.getSimpleName();

    /**
     * Helper method to convert a map of parcelables to a bundle. Each parcelable value is stored in
     * the bundle under its key. The bundle can be converted back into a map with
     * {@link #fromBundle(Bundle, Class)}.
     *
     * @param map {@link Map} of parcelable objects to convert to a {@link Bundle} object.
     * @return A Bundle object containing each parcelable under its key
     * @see #fromBundle(Bundle, Class)
     */
    public static Bundle toBundle(final Map<String, ? extends Parcelable> map) {

        final Bundle data = new Bundle();
        if (map != null) {
            final Set<String> keys = map.keySet();
            for (String key : keys) {
                // Null values are stored as null entries rather than skipped.
                data.putParcelable(key, map.get(key));
            }
        }
        return data;
    }

    /**
     * Convert a Bundle object that stores parcelable data into a Map. Note that all data in every
     * key-value pair in the Bundle MUST be of the same type that is passed to the second parameter
     * of this method.
     *
     * @param data       bundle to read the parcelables from
     * @param valueClass class of the values stored in the bundle
     * @param <T>        Type that the {@link Map} should use as its value objects.
     * @return A map with the data from the bundle.
     * @see #toBundle(Map)
     */
    public static <T extends Parcelable> Map<String, T> fromBundle(final Bundle data, final Class<T> valueClass) {

        final Map<String, T> map = new HashMap<>();
        if (data != null) {
            try {
                final Set<String> keys = data.keySet();
                for (String key : keys) {
                    // valueClass.cast(null) returns null, so null values come back as null
                    // entries.
                    map.put(key, valueClass.cast(data.getParcelable(key)));
                }

            } catch (ClassCastException e) {
                // The first value of another type stops the loop. The map returned holds only the
                // entries read before it, in the bundle's key order.
                Log2.error(TAG, "Exception casting value to Class when converting Bundle to Map.", e);
            }
        }
        return map;
    }

    /**
     * Helper method to convert a {@link Map} of Strings to a {@link Bundle} object for
     * storing string values in key-value pairs.
     *
     * @param map {@link Map} of String values to convert to Bundle values
     * @return the resulting {@link Bundle} from the {@link Map<String,String>}
     */
    public static Bundle stringMapToBundle(final Map<String, String> map) {
        final Bundle data = new Bundle();
        if (map != null) {
            for (String key : map.keySet()) {
                data.putString(key, map.get(key));
            }
        }
        return data;
    }

    /**
     * Helper method to convert a {@link Bundle} object which is storing only String values in
     * key-value pairs, to a {@link Map} of Strings
     *
     * @param data bundle to convert String objects from
     * @return the {@link Map<String,String>} from the passed {@link Bundle}
     */
    public static Map<String, String> bundleToStringMap(final Bundle data) {
        final Map<String, String> map = new HashMap<>();
        if (data != null) {
            for (String key : data.keySet()) {
                // getString returns null for a key whose value is not a String, so such entries
                // come back as null instead of failing.
                map.put(key, data.getString(key));
            }
        }
        return map;
    }

    /**
     * Helper method to convert a {@link Map} of longs to a {@link Bundle} object for
     * storing long values in key-value pairs.
     *
     * @param map map of Long values to convert to Bundle values
     * @return the resulting {@link Bundle} from the {@link Map<String,Long>}
     */
    public static Bundle longMapToBundle(final Map<String, Long> map) {
        final Bundle data = new Bundle();
        if (map != null) {
            for (String key : map.keySet()) {
                // putLong unboxes the value, so a null value in the map throws
                // NullPointerException.
                data.putLong(key, map.get(key));
            }
        }
        return data;
    }

    /**
     * Helper method to convert a {@link Bundle} object which is storing only long values in
     * key-value pairs, to a {@link Map} of longs
     *
     * @param data bundle to convert long objects from
     * @return the {@link Map<String,Long>} from the passed {@link Bundle}
     */
    public static Map<String, Long> bundleToLongMap(final Bundle data) {
        final Map<String, Long> map = new HashMap<>();
        if (data != null) {
            for (String key : data.keySet()) {
                // getLong returns 0 for a key whose value is not a long, so a mixed bundle yields
                // 0 entries instead of an error.
                map.put(key, data.getLong(key));
            }
        }
        return map;
    }

}

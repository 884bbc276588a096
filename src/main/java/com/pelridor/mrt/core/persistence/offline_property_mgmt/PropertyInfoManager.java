/*
 * Reads and updates locally stored property records, looked up by marsha code, and starts their
 * background download. refresh enqueues PropertyInfoManagerService when the repository reports a
 * reload is due or holds no rows. The lookup methods each query the repository and unpack
 * PropertyInfoRow values into strings, an Image, a time zone or maps. The map-returning methods
 * key results by the lower-cased marsha code, while updateImageUrl upper-cases its code in SQL
 * before matching.
 */
package com.pelridor.mrt.core.persistence.offline_property_mgmt;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.core.persistence.DatabaseTableRow;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.model.PropertyInfoRow;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;

@Singleton
public class PropertyInfoManager {
    /**
     * Built once in the constructor; the queries and the image URL update all go through this
     * repository.
     */
    private final PropertyInfoRepository store;
    private Context context;

    @Inject
    public PropertyInfoManager(Context context) {
        this.context = context;
        store = new PropertyInfoRepository(context);
    }


    public void refresh() {
        // Downloads when a reload is reported or when the table has no rows at all, so an empty
        // table is filled even if no reload is due.
        if (store.needsReload() || !store.hasRows()) {
            Intent offlineDownloadWorkflow = new Intent(context, PropertyInfoManagerService.class);
            // enqueueWork expects the same job id for this service class on every call; the Intent
            // itself carries no extras.
            JobIntentService.enqueueWork(context, PropertyInfoManagerService.class, 4096, offlineDownloadWorkflow);
        }
    }

    /**
     * Uses only the first row found; returns null when there is no row, the first row is not a
     * PropertyInfoRow, or its colour is null or empty, so callers never get an empty string.
     */
    public String getImageColor(String marshaCode) {

        List<? extends DatabaseTableRow> rows = findRows(marshaCode);
        String value = null;
        if (rows != null && !rows.isEmpty() && rows.size() > 0 && rows.get(0) instanceof PropertyInfoRow) {
            PropertyInfoRow row = (PropertyInfoRow) rows.get(0);
            value = row != null && StringUtils.isNotEmpty(row.getImageColor()) ? row.getImageColor() : null;
        }
        return value;
    }

    public List<? extends DatabaseTableRow> findRows(String marshaCode) {
        return store.findByMarshaCode(marshaCode);
    }

    /**
     * Builds an Image from the first matching row, or returns null when none matches; the name is
     * the code plus a fixed suffix, e.g. ABC gives ABC_main01_r.
     */
    public Image getImage(String marshaCode) {
        Image image = null;
        List<? extends DatabaseTableRow> rows = findRows(marshaCode);
        if (rows != null && rows.size() > 0 && rows.get(0) instanceof PropertyInfoRow) {
            String url, width = "0", height = "0", fpX = "0", fpY = "0";
            PropertyInfoRow row = (PropertyInfoRow) rows.get(0);
            url = row.getImageUrl();

            if (row.getImageSize() != null) {
                width = row.getImageSize().get(PropertyInfoRow.KEY_WIDTH);
                height = row.getImageSize().get(PropertyInfoRow.KEY_HEIGHT);
            }

            if (row.getImageFP() != null) {
                fpX = row.getImageFP().get(PropertyInfoRow.KEY_IMAGE_FP_X);
                fpY = row.getImageFP().get(PropertyInfoRow.KEY_IMAGE_FP_Y);
            }

            image = new Image(url, width, height);
            image.setFocalPointX(fpX);
            image.setFocalPointY(fpY);
            image.setImageColor(row.getImageColor());
            image.setName(marshaCode + "_main01_r");
        }
        return image;
    }

    /**
     * Maps lower-cased code to display name. With language "fr", a row whose local names hold a
     * non-empty name_fr gives that value, otherwise the default name column. A null or empty
     * language, or one equal ignoring case to Locale.US's language, uses the default name without
     * a lookup.
     */
    public Map<String, String> getNames(Set<String> marshaCodes, String language) {
        Map<String, String> nameMap = new HashMap<String, String>();
        List<? extends DatabaseTableRow> rows = store.findNamesByCodes(marshaCodes);
        String languageCode;
        if (StringUtils.isEmpty(language)) {
            languageCode = Locale.US.getLanguage();
        } else {
            languageCode = language;
        }

        if (rows != null) {
            // Each row is cast to PropertyInfoRow, so this query must return only that type; codes
            // differing only in case share one key, the later row winning.
            for (DatabaseTableRow row : rows) {
                String key, value;
                value = ((PropertyInfoRow) row).getName();
                key = ((PropertyInfoRow) row).getMarshaCode();

                if (!StringUtils.equalsIgnoreCase(languageCode, Locale.US.getLanguage())) {
                    Map<String, String> localeMap = ((PropertyInfoRow) row).getLocalNames();
                    if (localeMap != null && StringUtils.isNotEmpty(localeMap.get("name_" + languageCode))) {
                        value = localeMap.get("name_" + languageCode);
                    }
                }
                nameMap.put(key.toLowerCase(), value);
            }
        }
        return nameMap;
    }

    /**
     * Get map of marshaCode, brandValue
     */
    public Map<String, String> getBrands(Set<String> marshaCodes) {
        // Keys are lower-cased like getNames and getRowsByCode, so a lookup must lower-case the
        // code first.
        Map<String, String> brandsMap = new HashMap<String, String>();
        List<? extends DatabaseTableRow> rows = store.findBrandsByCodes(marshaCodes);

        if (rows != null) {
            for (DatabaseTableRow row : rows) {
                String key, value;
                value = ((PropertyInfoRow) row).getBrand();
                key = ((PropertyInfoRow) row).getMarshaCode();
                brandsMap.put(key.toLowerCase(), value);
            }
        }
        return brandsMap;
    }

    /**
     * Get map of rows, marshaCode as key
     */
    public Map<String, PropertyInfoRow> getRowsByCode(Set<String> marshaCodes) {
        Map<String, PropertyInfoRow> map = new HashMap<>();
        List<? extends DatabaseTableRow> rows = store.findDetailsByCodes(marshaCodes);

        if (rows != null) {
            for (DatabaseTableRow row : rows) {
                PropertyInfoRow value;
                String key;
                value = ((PropertyInfoRow) row);
                key = ((PropertyInfoRow) row).getMarshaCode();
                map.put(key.toLowerCase(), value);
            }
        }
        return map;
    }

    public PropertyInfoRow getRow(String marshaCode) {
        List<? extends DatabaseTableRow> rows = store.findDetailsByCodes(Collections.singleton(marshaCode));
        if (rows != null && !rows.isEmpty()) {
            return (PropertyInfoRow) rows.get(0);
        }
        return null;
    }


    /**
     * Returns the first row's open date string as stored, or null when there is no row or the
     * first row is null.
     */
    public String getOpenDate(String marshaCode) {
        List<? extends DatabaseTableRow> rows = store.findByMarshaCode(marshaCode);
        String openDate = null;
        if (rows != null && !rows.isEmpty() && rows.get(0) != null)
            openDate = ((PropertyInfoRow) rows.get(0)).getOpenDate();
        return openDate;
    }

    /**
     * A null or empty code returns the device's default time zone without querying the repository.
     */
    public TimeZone getTimeZone(String marshaCode) {
        if (StringUtils.isNotEmpty(marshaCode)) {
            final TimeZone timeZone = store.getTimeZoneByCode(marshaCode);
            return timeZone;
        } else {
            return TimeZone.getDefault();
        }
    }

    /**
     * update full imageURL
     */
    public int updateImageUrl(String url, String marshaCode) {
        PropertyInfoRow row = new PropertyInfoRow();
        row.setImageUrl(url);
        // UPPER(?) upper-cases the bound parameter in SQL, so a lower-case code, such as a key
        // from the maps above, still matches an upper-case stored code.
        String WHERE_CLAUSE = "marsha_code= UPPER(?)";
        return store.update(row, WHERE_CLAUSE, new String[]{marshaCode});
    }

}

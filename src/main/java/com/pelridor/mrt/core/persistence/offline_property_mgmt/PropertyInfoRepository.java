/*
 * Keeps a content-provider table of property records matched to a JSON resource bundled with the
 * app, and answers lookups by property code. needsReload compares an MD5 of the resource with a
 * hash kept in injected shared preferences; loadPreloadData parses the resource with Gson, writes
 * rows in batches through bulkInsert, then stores the new hash. The query methods build selections
 * against the same table URI and map cursor columns back into PropertyInfoRow objects. The
 * constructor runs injection first, because needsReload and loadPreloadData both read
 * sharedPreferences.
 */
package com.pelridor.mrt.core.persistence.offline_property_mgmt;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.persistence.DatabaseTableRow;
import com.pelridor.mrt.core.persistence.TableRowStore;
import com.pelridor.mrt.core.persistence.TableUris;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.model.PropertyInfo;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.model.PropertyInfoRow;
import com.pelridor.mrt.core.util.AppUtils;
import com.draneria.spg.R;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements the TableRowStore operations (insert, bulkInsert, update, clear, isEmpty) directly
 * against the property table URI; every read and write here goes through the ContentResolver taken
 * from the constructor's context.
 */
public class PropertyInfoRepository implements TableRowStore {
    private static final String CLASS_NAME = PropertyInfoRepository.class.getName();
    private static final Uri CONTENT_URI = TableUris.propertyInfoUri;

    private Context context;
    private ContentResolver contentResolver;

    /**
     * Public so the generated members injector can assign it directly; it is null until the
     * constructor's injection call has run.
     */
    @Inject
    @Named("MarriottStatePrefs")
    public SharedPreferences sharedPreferences;

    /**
     * Injection happens before anything else so sharedPreferences is set for every later call; the
     * cast needs the application context to be a MainApplication, otherwise it throws
     * ClassCastException.
     */
    public PropertyInfoRepository(Context context) {
        ((MainApplication) context.getApplicationContext()).getMainComponent().injectOfflinePropertyCache(this);
        this.context = context;

        contentResolver = this.context.getContentResolver();
    }

    /**
     * getRowCount returns -1 when the count query fails, so a failure reads as no rows here.
     */
    public boolean hasRows() {
        return getRowCount() > 0;
    }

    /**
     * Returns true when no hash has been stored yet (null or empty) or when the resource's current
     * MD5 differs from the stored one, ignoring letter case. If the resource can't be opened or
     * hashed it returns false, so a read failure never leads the service to delete the table.
     */
    public boolean needsReload() {
        boolean needsReload = true;

        String currentHash = sharedPreferences.getString("KEY_SHARED_PREFS_ARG_MARRIOTT_PROPERTY_INFO_FILE_HASH", null);
        if (!StringUtils.isEmpty(currentHash)) {
            InputStream inputStream = null;

            try {
                inputStream = openPreloadStream();
                String fileHash = AppUtils.computeMd5Hex(inputStream);
                needsReload = !StringUtils.equalsIgnoreCase(fileHash, currentHash);
            } catch (Exception ex) {
                needsReload = false;
                Log2.debug(CLASS_NAME, "Exception thrown while loading property info" + ex.getMessage());
            } finally {
                closeQuietly(inputStream);
            }

        } else {
            needsReload = true;
        }

        return needsReload;
    }

    /**
     * Parses the whole resource as one JSON object whose keys are property codes and whose values
     * are PropertyInfo records, imports it, then stores the resource's MD5 so the next needsReload
     * reports no change. The hash is stored whatever importPropertyInfoMap returns; only a thrown
     * exception skips it, and then the method returns false.
     */
    public boolean loadPreloadData() {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        JsonReader jsonReader = null;
        boolean status = true;

        try {
            inputStream = openPreloadStream();
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            GsonBuilder builder = new GsonBuilder();
            builder.disableHtmlEscaping();

            // The anonymous TypeToken subclass keeps the generic Map<String, PropertyInfo> type at
            // runtime, so Gson builds PropertyInfo values rather than plain nested maps.
            Type mapType = new TypeToken<Map<String, PropertyInfo>>() {
            }.getType();
            jsonReader = new JsonReader(bufferedReader);
            Gson gson = builder.create();
            // A null map makes importPropertyInfoMap throw inside its own try, so it clears the
            // table and returns false.
            Map<String, PropertyInfo> propertyInfoMap = gson.fromJson(jsonReader, mapType);
            status = importPropertyInfoMap(propertyInfoMap);
            // A second stream is opened because the parser has consumed the first; the first is
            // still held by jsonReader and bufferedReader, which the finally block closes.
            inputStream = openPreloadStream();
            String currentFileHash = AppUtils.computeMd5Hex(inputStream);
            sharedPreferences.edit()
                    .putString("KEY_SHARED_PREFS_ARG_MARRIOTT_PROPERTY_INFO_FILE_HASH", currentFileHash)
                    .apply();
        } catch (Exception ex) {
            status = false;
            Log2.debug(CLASS_NAME, "Exception thrown while loading property info" + ex.getMessage());
        } finally {
            // Closing a wrapper also closes what it wraps, so some later calls close streams that
            // are already closed. Closeable defines a repeat close as having no effect.
            closeQuietly(jsonReader);
            closeQuietly(bufferedReader);
            closeQuietly(inputStreamReader);
            closeQuietly(inputStream);
        }
        return status;
    }

    /**
     * Returns true only if clear returned without throwing; any exception is logged and turned
     * into false, which makes the service skip the import.
     */
    public boolean deleteAllSafely() {
        boolean success = false;
        try {
            this.clear();
            success = true;
        } catch (Exception ex) {
            Log2.debug(CLASS_NAME, "Ignoring Exception caught during Delete operation" + ex.getMessage());
        }
        return success;
    }

    /**
     * Null is skipped because the locals in loadPreloadData start as null and stay so if an
     * earlier step threw; an IOException on close is logged and dropped so cleanup never replaces
     * the method's result.
     */
    private void closeQuietly(Closeable resource) {
        if (resource == null)
            return;

        try {
            resource.close();
        } catch (IOException ex) {
            Log2.debug(CLASS_NAME, "Ignore this exception as we need not have anything else to close");
        }
    }

    /**
     * Each call opens a new stream over the same raw resource, which the caller must close.
     * openRawResource throws Resources.NotFoundException for a missing resource, and both callers
     * catch it in their general Exception handlers.
     */
    private InputStream openPreloadStream() {
        InputStream inputStream = context.getResources().openRawResource(R.raw.mrt_preload);
        return inputStream;
    }

    /**
     * Copies each map entry into a PropertyInfoRow, using the key as the marsha code, and flushes
     * the rows through bulkInsert in groups of 300. For example 650 entries go out as 300, 300,
     * then the remaining 50 after the loop. On any exception the whole table is cleared, including
     * batches already written, and false is returned.
     */
    private boolean importPropertyInfoMap(Map<String, PropertyInfo> map) {
        try {
            Set<Map.Entry<String, PropertyInfo>> entrySet = map.entrySet();

            List<DatabaseTableRow> inserts = new ArrayList<>();
            PropertyInfoRow propertyInfoRow;
            for (Map.Entry<String, PropertyInfo> entry : entrySet) {
                String marshaCode = entry.getKey();
                PropertyInfo propertyInfo = entry.getValue();
                propertyInfoRow = new PropertyInfoRow();
                propertyInfoRow.setMarshaCode(marshaCode);

                propertyInfoRow.setCity(propertyInfo.getCity());
                propertyInfoRow.setTimeZone(propertyInfo.getTimeZone());
                propertyInfoRow.setOpenDate(propertyInfo.getOpenDate());
                propertyInfoRow.setLatitude(propertyInfo.getLatitude());
                propertyInfoRow.setLongitude(propertyInfo.getLongitude());
                propertyInfoRow.setCategory(propertyInfo.getCategory());
                propertyInfoRow.setLocalNames(propertyInfo.getLocalNames());
                propertyInfoRow.setBrand(propertyInfo.getBrand());
                propertyInfoRow.setImageColor(propertyInfo.getImageColor());
                propertyInfoRow.setImageFP(propertyInfo.getImageFP());
                propertyInfoRow.setRegion(propertyInfo.getRegion());
                propertyInfoRow.setCountryCode(propertyInfo.getCountryCode());
                propertyInfoRow.setName(propertyInfo.getName());
                propertyInfoRow.setPhones(propertyInfo.getPhones());
                propertyInfoRow.setImageUrl(propertyInfo.getImageUrl());
                propertyInfoRow.setImageSize(propertyInfo.getImageSize());

                inserts.add(propertyInfoRow);
                // Rows are inserted in batches
                final int INSERT_MAX_COUNT = 300;
                // The size check runs after every add, so the list never grows past 300 and is
                // emptied right after each flush; for exactly 600 entries the final call after the
                // loop passes an empty list, which bulkInsert ignores.
                if (inserts.size() == INSERT_MAX_COUNT) {
                    insertRows(inserts);
                    inserts.clear();
                }
            }
            insertRows(inserts);
            return true;
        } catch (Exception ex) {
            Log2.debug(CLASS_NAME, "Exception caught during add operation. Clearing the table. " + ex.getMessage());
            this.clear();
        }
        return false;
    }

    /**
     * Copies the list into an array of exactly its size; the caller clears the list afterwards,
     * which leaves the array already handed to bulkInsert unchanged.
     */
    private void insertRows(List<DatabaseTableRow> rows) {
        DatabaseTableRow[] arrays = new DatabaseTableRow[rows.size()];

        this.bulkInsert(rows.toArray(arrays));
    }

    /**
     * Returns an empty list for a null code, but null when the provider gives no cursor or the
     * query throws SQLException, as queryRows does. UPPER(?) uppercases only the argument, so
     * "abc" matches a stored "ABC" while stored codes are compared as they are.
     */
    public List<? extends DatabaseTableRow> findByMarshaCode(String code) {
        List<? extends DatabaseTableRow> rows = new ArrayList<>();

        if (code == null) {
            return rows;
        }

        String selection = "marsha_code = UPPER(?)";
        String[] selectionArgs = {code};

        rows = queryRows(null, selection, selectionArgs, null);

        return rows;
    }

    // Query to only fetch names of the hotel that match the list of hotel codes
    public List<? extends DatabaseTableRow> findNamesByCodes(Set<String> codes) {
        String[] projection = new String []{
                "marsha_code",
                "local_names",
                "name"
        };

        // One placeholder per code, filled by the set's own iteration order in the toArray call
        // below. A null set throws NullPointerException here, and an empty set still yields "IN
        // (?)" with no arguments.
        StringBuilder whereClauseSb = buildInClause(codes.size());


        String[] selectionArgs = codes.toArray(new String[codes.size()]);

        return queryNameRows(projection, whereClauseSb.toString(), selectionArgs, null);
    }

    /**
     * Same IN-clause pattern as findNamesByCodes, but only the code and brand columns are fetched,
     * and queryBrandRows reads exactly those two.
     */
    public List<? extends DatabaseTableRow> findBrandsByCodes(Set<String> codes) {
        String[] projection = new String []{
                "marsha_code",
                "brand"
        };

        StringBuilder whereClauseSb = buildInClause(codes.size());

        String[] selectionArgs = codes.toArray(new String[codes.size()]);

        return queryBrandRows(projection, whereClauseSb.toString(), selectionArgs, null);
    }

    /**
     * The projection must list every column queryDetailRows reads: a column left out makes
     * getColumnIndex return -1, and reading index -1 throws an exception that is not an
     * SQLException, so it is not caught there.
     */
    public List<? extends DatabaseTableRow> findDetailsByCodes(Set<String> codes) {
        String[] projection = new String[]{
                "marsha_code",
                "name",
                "local_names",
                "brand",
                "image_url",
                "category",
                "city",
                "region",
                "country_code",
                "phones",
                "longitude",
                "latitude"
        };

        StringBuilder whereClauseSb = buildInClause(codes.size());

        String[] selectionArgs = codes.toArray(new String[codes.size()]);

        return queryDetailRows(projection, whereClauseSb.toString(), selectionArgs, null);
    }

    /**
     * For numArgs 3 this builds "marsha_code IN (?,?,?)": the loop adds numArgs-1 "?," pieces and
     * the closing "?)" is always appended, so numArgs 0 and 1 both give "marsha_code IN (?)".
     */
    private StringBuilder buildInClause(int numArgs) {
        StringBuilder selection = new StringBuilder("marsha_code").append(" IN ");
        StringBuilder queryArgs = new StringBuilder("(");
        for (int i = 1; i < numArgs; i++) {
            queryArgs.append("?").append(",");
        }

        queryArgs.append("?").append(")");
        selection.append(queryArgs);
        return selection;
    }

    /**
     * Maps each cursor row to a PropertyInfoRow with only the code, local names and name set. It
     * returns null for a missing cursor or an SQLException and an empty list when nothing matches;
     * the finally block closes the cursor on every path, including the early returns.
     */
    public List<? extends DatabaseTableRow> queryNameRows(String[] projection, String selection, String[] selectionArgs, String sortOrder){
        Cursor cursor = null;

        try {
            cursor = contentResolver.query(TableUris.propertyInfoUri, projection, selection, selectionArgs, sortOrder);

            if (cursor == null)
                return null;

            List<PropertyInfoRow> rows = new ArrayList<>();

            while (cursor.moveToNext()) {
                PropertyInfoRow row = new PropertyInfoRow();

                row.setMarshaCode(cursor.getString(cursor.getColumnIndex("marsha_code")));
                row.setLocalNames(cursor.getString(cursor.getColumnIndex("local_names")));
                row.setName(cursor.getString(cursor.getColumnIndex("name")));

                rows.add(row);
            }

            return rows;
        } catch (SQLException ex) {
            Log2.error(CLASS_NAME, ex.getMessage(), ex);
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Same contract as queryNameRows, filling only the code and brand of each row.
     */
    public List<? extends DatabaseTableRow> queryBrandRows(String[] projection, String selection, String[] selectionArgs, String sortOrder){
        Cursor cursor = null;

        try {
            cursor = contentResolver.query(TableUris.propertyInfoUri, projection, selection, selectionArgs, sortOrder);

            if (cursor == null)
                return null;

            List<PropertyInfoRow> rows = new ArrayList<>();

            while (cursor.moveToNext()) {
                PropertyInfoRow row = new PropertyInfoRow();

                row.setMarshaCode(cursor.getString(cursor.getColumnIndex("marsha_code")));
                row.setBrand(cursor.getString(cursor.getColumnIndex("brand")));

                rows.add(row);
            }
            return rows;
        }
        catch (SQLException ex) {
            Log2.error(CLASS_NAME, ex.getMessage(), ex);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same contract as queryNameRows for the twelve detail columns; every column, latitude and
     * longitude included, is read with getString.
     */
    public List<? extends DatabaseTableRow> queryDetailRows(String[] projection, String selection, String[] selectionArgs, String sortOrder){

        Cursor cursor = null;

        try {
            cursor = contentResolver.query(TableUris.propertyInfoUri, projection, selection, selectionArgs, sortOrder);

            if (cursor == null)
                return null;

            List<PropertyInfoRow> rows = new ArrayList<>();

            while (cursor.moveToNext()) {
                PropertyInfoRow row = new PropertyInfoRow();

                row.setMarshaCode(cursor.getString(cursor.getColumnIndex("marsha_code")));
                row.setName(cursor.getString(cursor.getColumnIndex("name")));
                row.setLocalNames(cursor.getString(cursor.getColumnIndex("local_names")));
                row.setBrand(cursor.getString(cursor.getColumnIndex("brand")));
                row.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                row.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                row.setCity(cursor.getString(cursor.getColumnIndex("city")));
                row.setRegion(cursor.getString(cursor.getColumnIndex("region")));
                row.setCountryCode(cursor.getString(cursor.getColumnIndex("country_code")));
                row.setPhones(cursor.getString(cursor.getColumnIndex("phones")));
                row.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                row.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));

                rows.add(row);
            }

            return rows;

        }
        catch (SQLException ex) {
            Log2.error(CLASS_NAME, ex.getMessage(), ex);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Sends one row's ContentValues straight to the provider and returns the URI the provider
     * gives back.
     */
    @Override
    public Uri insert(DatabaseTableRow row){
        return contentResolver.insert(TableUris.propertyInfoUri, row.getContentValues());
    }

    /**
     * Null or empty arrays return without calling the provider, which lets importPropertyInfoMap
     * make its final flush without checking for an empty list. All rows' ContentValues go to the
     * provider in a single call, and the logged count is the number the provider reports.
     */
    @Override
    public void bulkInsert(DatabaseTableRow[] rows){
        if (rows == null || rows.length == 0)
            return;

        ContentValues[] valueArray = new ContentValues[rows.length];

        for (int i = 0; i < rows.length; i++) {
            valueArray[i] = rows[i].getContentValues();
        }

        int count = contentResolver.bulkInsert(TableUris.propertyInfoUri, valueArray);
        Log2.info(CLASS_NAME, "Inserted PropertyInfo::"+count);
    }

    /**
     * Queries the "all_rows" sub-path of the table URI and reads the _count column of the first
     * row. It returns -1 when the cursor is null or empty or any exception is thrown, so after a
     * failure both hasRows and isEmpty return false.
     */
    public long getRowCount(){
        Uri uri = Uri.withAppendedPath(TableUris.propertyInfoUri, "all_rows");
        Cursor cursor = null;
        try {
            Log2.info(CLASS_NAME, uri.getPath());
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int countIndex = cursor.getColumnIndex("_count");
                return cursor.getLong(countIndex);
            }
        } catch (Exception ex) {
            Log2.error(CLASS_NAME, ex.getMessage(), ex);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return -1L;
    }

    @Override
    public boolean isEmpty(){
        return (getRowCount() == 0);
    }

    /**
     * Writes the row's full ContentValues to the rows matched by selection and returns the count
     * the provider reports.
     */
    @Override
    public int update(DatabaseTableRow row, String selection, String[] selectionArgs){
        Uri uri = TableUris.propertyInfoUri;
        ContentValues values = row.getContentValues();
        return contentResolver.update(uri, values, selection, selectionArgs);


    }

    /**
     * Passes no selection or arguments, so the delete is not filtered to particular rows.
     */
    @Override
    public void clear(){
        contentResolver.delete(TableUris.propertyInfoUri, null, null);
    }

    /**
     * Reads every column into a full PropertyInfoRow, so columnNames must be null or include all
     * of them. imageFP and imageSize are rebuilt as maps from split columns: image_fp_x and
     * image_fp_y become keys "x" and "y", and image_size_width and image_size_height become "w"
     * and "h". Returns null on a missing cursor or an SQLException.
     */
    public List<? extends DatabaseTableRow> queryRows(String[] columnNames, String selection, String[] selectionArgs, String sortOrder){
        Cursor cursor = null;
        try {
            Uri uri = TableUris.propertyInfoUri;
            cursor = contentResolver.query(uri, columnNames, selection, selectionArgs, sortOrder);

            if (cursor == null)
                return null;

            List<PropertyInfoRow> rows = new ArrayList<>();

            while (cursor.moveToNext()) {
                PropertyInfoRow row = new PropertyInfoRow();
                row.setColId(cursor.getInt(cursor.getColumnIndex("_id")));
                row.setMarshaCode(cursor.getString(cursor.getColumnIndex("marsha_code")));
                row.setCity(cursor.getString(cursor.getColumnIndex("city")));
                row.setTimeZone(cursor.getString(cursor.getColumnIndex("time_zone")));
                row.setOpenDate(cursor.getString(cursor.getColumnIndex("open_date")));
                row.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                row.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                row.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                row.setLocalNames(cursor.getString(cursor.getColumnIndex("local_names")));
                row.setBrand(cursor.getString(cursor.getColumnIndex("brand")));
                row.setImageColor(cursor.getString(cursor.getColumnIndex("image_color")));

                Map<String,String> imageFP = new HashMap<>();
                imageFP.put("x", cursor.getString(cursor.getColumnIndex("image_fp_x")));
                imageFP.put("y", cursor.getString(cursor.getColumnIndex("image_fp_y")));
                row.setImageFP(imageFP);

                row.setRegion(cursor.getString(cursor.getColumnIndex("region")));
                row.setCountryCode(cursor.getString(cursor.getColumnIndex("country_code")));
                row.setName(cursor.getString(cursor.getColumnIndex("name")));
                row.setPhones(cursor.getString(cursor.getColumnIndex("phones")));
                row.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));

                Map<String,String> imageSize = new HashMap<>();
                imageSize.put("w", cursor.getString(cursor.getColumnIndex("image_size_width")));
                imageSize.put("h", cursor.getString(cursor.getColumnIndex("image_size_height")));
                row.setImageSize(imageSize);

                rows.add(row);
            }

            return rows;

        }
        catch (SQLException ex) {
            Log2.error(CLASS_NAME, ex.getMessage(), ex);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Looks up the uppercased code as findByMarshaCode does and uses the first match's time zone;
     * a null or empty code, no match, a failed query or empty time-zone text all fall back to the
     * device default. TimeZone.getTimeZone returns GMT for an ID it doesn't recognize, so a
     * malformed stored value yields GMT, not the default.
     */
    public TimeZone getTimeZoneByCode(String code) {

        if (StringUtils.isNotEmpty(code)) {
            String selection = "marsha_code" + "= UPPER(?)";
            String[] selectionArgs = {code};

            List<? extends DatabaseTableRow> rows = queryRows(null, selection, selectionArgs, null);

            if (rows != null && !rows.isEmpty() && StringUtils.isNotEmpty(((PropertyInfoRow) rows.get(0)).getTimeZone())) {
                PropertyInfoRow row = (PropertyInfoRow) rows.get(0);
                return TimeZone.getTimeZone(row.getTimeZone());
            }
        }
        return TimeZone.getDefault();
    }
}

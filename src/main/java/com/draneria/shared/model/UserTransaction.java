/*
 * Represents one account activity record carrying points, type, description, posting date, arrival
 * and departure times and a property code. A record can be built from a JSON response, a
 * transaction-table cursor row or a Parcel, and written back as ContentValues. loadFromDatabase
 * runs a private database agent on the default AgentExecutor. The agent queries rows posted in the
 * last 180 days, newest first, wraps each row in an instance and passes the list to a listener
 * that forwards it to the caller's LoaderCallbacks. Arrival and departure are stored as epoch
 * milliseconds in both the database and the Parcel.
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syladex.groundcontrol.AgentExecutor;
import com.syladex.groundcontrol.listener.AgentListener;
import com.syladex.groundcontrol.policy.StandardAgentPolicyBuilder;
import com.draneria.shared.tools.AbstractDatabaseAgent;
import com.draneria.shared.provider.SharedProviderContract.ContractTables;
import com.draneria.shared.tools.DateUtils;
import com.draneria.shared.tools.JsonFieldReader;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserTransaction implements Parcelable {
    private static final String TRANS_ARRIVAL = "arrivalDate";
    private static final String TRANS_DEPARTURE = "departureDate";
    private static final String TRANS_DESC = "activityDesc";
    private static final String TRANS_POINTS = "starpointsEarned";
    private static final String TRANS_POST = "postingDate";
    private static final String TRANS_PROP_CODE = "hotelCode";
    private static final String TRANS_TYPE = "activityType";
    private static final Logger log = LoggerFactory.getLogger(UserTransaction.class);

    /**
     * These are the points and type keys, the two fields the JSON constructor reads without the
     * optional string reader.
     */
    public static final String[] CRITICAL_FIELDS = {TRANS_TYPE, TRANS_POINTS};

    private String postDate;
    private String description;
    /**
     * A primitive int, so it is never null; it reads 0 when never set, and getValues therefore
     * always writes a points column.
     */
    private int points;
    private String type;
    private DateTime arrival;
    private DateTime departure;

    private String code;

    /**
     * Queries the transaction table with the arguments given to its constructor and reports every
     * row as one list through the agent listener.
     */
    private static class UserTransactionDBAgent extends AbstractDatabaseAgent<ArrayList<UserTransaction>, Void> {
        public UserTransactionDBAgent(Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            super(context, sUri, projection, selection, selectionArgs, sortOrder);
        }

        private static final Uri sUri = ContractTables.TransactionTable.CONTENT_URI;

        @Override
        public void run() {
            final Cursor cursor = super.query();
            final ArrayList<UserTransaction> data = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    data.add(new UserTransaction(cursor));
                }
                cursor.close();
            }
            // Completion is reported even when the cursor is null, so the listener always receives
            // a list, possibly empty; no progress calls are made.
            getAgentListener().onCompletion(getUniqueIdentifier(), data);
        }
    }

    public interface LoaderCallbacks {
        void onLoadComplete(ArrayList<UserTransaction> data);
    }

    /**
     * Reads only the cursor's current row, so the caller must position it first; a column that
     * fails to map is skipped without stopping the rest.
     */
    public UserTransaction(Cursor c) {
        super();
        for (int col = 0; col < c.getColumnCount(); col++) {
            setByColumn(c, col);
        }
    }

    private UserTransaction(Parcel in) {
        description = in.readString();
        points = in.readInt();
        type = in.readString();
        // The long was written by DateUtils.toMillis in writeToParcel and is turned back into a
        // DateTime with DateUtils.toDateTime; the two must stay paired.
        arrival = DateUtils.toDateTime(in.readLong());
        departure = DateUtils.toDateTime(in.readLong());
        code = in.readString();
        postDate = in.readString();
    }

    public UserTransaction(JSONObject json) throws JSONException {
        // getInt throws JSONException when points are missing or not numeric, so construction
        // fails; all other fields use optional readers.
        setPoints(json.getInt(TRANS_POINTS));
        setType(JsonFieldReader.readString(json, TRANS_TYPE));
        // setPostDate parses and reformats the text through DateUtils, so the stored post date
        // uses the same format as the cutoff argument in loadFromDatabase.
        setPostDate(JsonFieldReader.readOptionalString(json, TRANS_POST));
        setDescription(JsonFieldReader.readOptionalString(json, TRANS_DESC));
        String arrival = JsonFieldReader.readOptionalString(json, TRANS_ARRIVAL);
        String departure = JsonFieldReader.readOptionalString(json, TRANS_DEPARTURE);
        // An arrival or departure that fails to parse only prints a stack trace and stays null;
        // construction still succeeds.
        if (!TextUtils.isEmpty(arrival)) {
            try {
                setArrival(DateUtils.parseDateTime(arrival));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(departure)) {
            try {
                setDeparture(DateUtils.parseDateTime(departure));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setCode(JsonFieldReader.readOptionalString(json, TRANS_PROP_CODE));
    }

    public static void loadFromDatabase(Context context, final LoaderCallbacks loaderCallbacks) {
        // Get from SQLite
        final String[] projection = ContractTables.TransactionTable.PROJECTION;
        // SQLite DATE() text is compared with the formatted cutoff as strings, so the filter
        // depends on DateUtils.format producing text that orders the same way as DATE() output.
        final String selection = "DATE(" + ContractTables.TransactionTable.TransactionColumns.POST + ") > ? ";
        // The cutoff is a fixed 180 days, not six calendar months: 180 days is 15,552,000,000
        // milliseconds subtracted from the current time.
        final long sixMonthsAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(180);
        final String[] selectionArgs = new String[]{DateUtils.format(new DateTime(sixMonthsAgo))};
        final String sortOrder = "DATE(" + ContractTables.TransactionTable.TransactionColumns.POST + ") DESC";
        final UserTransactionDBAgent agent = new UserTransactionDBAgent(context, projection, selection, selectionArgs, sortOrder);
        AgentListener<ArrayList<UserTransaction>, Void> listener = new AgentListener<ArrayList<UserTransaction>, Void>() {
            @Override
            public void onProgress(String uniqueId, Void objectInProgress) {
            }

            @Override
            public void onCompletion(String uniqueId, ArrayList<UserTransaction> completedObject) {
                loaderCallbacks.onLoadComplete(completedObject);
            }
        };
        // Returns at once; rows arrive later through loaderCallbacks.onLoadComplete. The cache is
        // bypassed so that each load reads the current database contents.
        AgentExecutor.getDefault().runAgent(agent, new StandardAgentPolicyBuilder().setBypassCache(true).build(), listener);
    }

    private void setByColumn(Cursor c, int col) {
        try {
            // If valueByColumn returns null the enum switch throws NullPointerException, and the
            // catch below absorbs it, so that column is skipped; columns matching no case also
            // change nothing.
            switch (ContractTables.TransactionTable.TransactionColumns.valueByColumn(c.getColumnName(col))) {
                case PROPERTY:
                    setCode(c.getString(col));
                    break;
                case POINTS:
                    setPoints(c.getInt(col));
                    break;
                case TYPE:
                    setType(c.getString(col));
                    break;
                case DESC:
                    setDescription(c.getString(col));
                    break;
                case ARRIVAL:
                    // The null check keeps a missing date as null; without it getLong would read a
                    // null column as 0, the epoch.
                    setArrival(c.isNull(col) ? null : new DateTime(c.getLong(col)));
                    break;
                case DEPARTURE:
                    setDeparture(c.isNull(col) ? null : new DateTime(c.getLong(col)));
                    break;
                case POST:
                    // Assigned directly, unlike the JSON path, so the stored text is kept as-is
                    // without DateUtils parsing.
                    postDate = c.getString(col);
                    break;
            }
        } catch (IllegalArgumentException | NullPointerException e) {
            // No biggie, do nothing.
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DateTime getArrival() {
        return arrival;
    }

    public String getCode() {
        return code;
    }

    public DateTime getDeparture() {
        return departure;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Boxes the int, so the result is never null.
     */
    public Integer getPoints() {
        return points;
    }

    public String getPostDate() {
        return postDate;
    }

    public String getType() {
        return type;
    }

    /**
     * Translates the transaction object to {@link ContentValues} suitable for being inserted/updated in the
     * database.
     *
     * @return the column values of this transaction
     */
    public ContentValues getValues() {
        ContentValues val = new ContentValues();
        // Null or empty fields are left out of the map, so an insert or update using it does not
        // set those columns.
        if (getPostDate() != null) {
            val.put(ContractTables.TransactionTable.TransactionColumns.POST.toString(), getPostDate());
        }
        if (!TextUtils.isEmpty(getDescription())) {
            val.put(ContractTables.TransactionTable.TransactionColumns.DESC.toString(), getDescription());
        }
        if (getPoints() != null) {
            val.put(ContractTables.TransactionTable.TransactionColumns.POINTS.toString(), getPoints());
        }
        if (!TextUtils.isEmpty(getType())) {
            val.put(ContractTables.TransactionTable.TransactionColumns.TYPE.toString(), getType());
        }
        if (getArrival() != null) {
            // Dates are written as epoch milliseconds, matching the getLong reads in setByColumn.
            val.put(ContractTables.TransactionTable.TransactionColumns.ARRIVAL.toString(), getArrival().getMillis());
        }
        if (getDeparture() != null) {
            val.put(ContractTables.TransactionTable.TransactionColumns.DEPARTURE.toString(), getDeparture().getMillis());
        }
        if (!TextUtils.isEmpty(getCode())) {
            val.put(ContractTables.TransactionTable.TransactionColumns.PROPERTY.toString(), getCode());
        }
        return val;
    }

    public void setArrival(DateTime arrival) {
        this.arrival = arrival;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDeparture(DateTime departure) {
        this.departure = departure;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setPostDate(String postDate) {
        this.postDate = DateUtils.format(DateUtils.parseDate(postDate));
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Order must match the Parcel constructor: description, points, type, arrival, departure,
     * code, post date.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeInt(points);
        dest.writeString(type);
        dest.writeLong(DateUtils.toMillis(arrival));
        dest.writeLong(DateUtils.toMillis(departure));
        dest.writeString(code);
        dest.writeString(postDate);
    }

    public static final Creator<UserTransaction> CREATOR = new Creator<UserTransaction>() {
        @Override
        public UserTransaction createFromParcel(Parcel source) {
            return new UserTransaction(source);
        }

        @Override
        public UserTransaction[] newArray(int size) {
            return new UserTransaction[size];
        }
    };
}

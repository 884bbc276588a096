/*
 * Represents one preference entry parsed from a JSON response, with text fields, two flags and a
 * view order, and it can also be parcelled or Java-serialized. parseJSON unwraps an optional
 * preferenceResponse object, hands each entry of preferenceGroups to PrefGroup.parseJSON, and
 * sorts the combined list by view order through compareTo. Instances built from JSON fill only the
 * fields whose keys are present; the rest keep Java defaults. writeToParcel and the Parcel
 * constructor share one field order, with booleans sent as 1 or 0.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrefEntity implements Parcelable, Serializable, Comparable<PrefEntity>
{
	private static final long serialVersionUID = -4156540521383430663L;

    private static final Logger log = LoggerFactory.getLogger(PrefEntity.class);

    private static final  String JSON_ID = "id";
    private static final  String JSON_HEADER = "header";
    public static final String JSON_PREFERENCE_RESPONSE = "preferenceResponse";
    public static final String JSON_PREFERENCE_GROUPS = "preferenceGroups";
    public static final String JSON_MESSAGES = "messages";
    private static final  String JSON_TEXT = "text";
    private static final  String JSON_LABEL = "label";
    private static final  String JSON_FOOTER = "footer";
    private static final  String JSON_TOOLTIP = "toolTip";
    private static final  String JSON_SPECIAL_STYLE = "specialStyle";
    private static final  String JSON_DISPLAY_AS_NEW = "displayAsNew";
    private static final  String JSON_VIEW_ORDER = "viewOrder";
    private static final  String JSON_PASSED_EDITABLE = "passedEditableDeadline";


    private String mId;
	private String mHeader;
	private String mText;
	private String mLabel;
	private String mFooter;
	private String mToolTip;
	private boolean mSpecialStyle;
	private boolean mDisplayAsNew;
	private int mViewOrder;

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		// The id is always printed, even when null. The other strings are added only when they are
		// non-null, while the flags and the view order always appear.
		builder.append("ID: " + getId() + "\n");
		if (getHeader() != null)
		{
			builder.append("Header: " + getHeader() + "\n");
		}
		if (getText() != null)
		{
			builder.append("Text: " + getText() + "\n");
		}
		if (getLabel() != null)
		{
			builder.append("Label: " + getLabel() + "\n");
		}
		if (getFooter() != null)
		{
			builder.append("Footer: " + getFooter() + "\n");
		}
		if (getToolTip() != null)
		{
			builder.append("ToolTip: " + getToolTip() + "\n");
		}
		builder.append("SpecialStyle: " + isSpecialStyle() + "\n");
		builder.append("DisplayAsNew: " + isDisplayAsNew() + "\n");
		builder.append("ViewOrder: " + getViewOrder() + "\n");
		return builder.toString();
	}

    /* ---------------------- Statics --------------------------*/
    protected static JSONArray getJSONArrayFromRawJSON(Object potentialJSONArray)
    {
        JSONArray jsonArray;
        // A single object is wrapped as a one-element array, so callers can treat both shapes
        // alike. Any other value, null included, is logged and becomes an empty array.
        if (potentialJSONArray instanceof JSONArray)
        {
            jsonArray = (JSONArray) potentialJSONArray;
        }
        else if (potentialJSONArray instanceof JSONObject)
        {
            jsonArray = new JSONArray();
            jsonArray.put(potentialJSONArray);
        }
        else
        {
            log.error("Passed something other than a JSON Object or Array: " + potentialJSONArray);
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }

    public static List<PrefEntity> parseJSON(JSONObject jo) throws JSONException
    {
        List<PrefEntity> list = new ArrayList<PrefEntity>();
        // A null input returns null rather than an empty list.
        if (jo == null)
        {
        	list = null;
        }
        else if (jo.has(JSON_PREFERENCE_RESPONSE))
        {
            // Recurses into the wrapped object, and that inner call does the sorting. For example,
            // {"preferenceResponse":{"preferenceGroups":[g1,g2]}} recurses once and returns the
            // entries of g1 and g2 sorted together.
            list.addAll(parseJSON(jo.getJSONObject(JSON_PREFERENCE_RESPONSE)));
        }
        else if (jo.has(JSON_PREFERENCE_GROUPS))
        {
            JSONArray categories = jo.getJSONArray(JSON_PREFERENCE_GROUPS);
            for (int i = 0; i < categories.length(); i++)
            {
                // getJSONObject throws JSONException if an element is not an object, and that ends
                // parsing of the whole response.
                JSONObject category = categories.getJSONObject(i);
				list.addAll(PrefGroup.parseJSON(category));
            }
            // Sorting after all groups are merged orders entries by viewOrder across groups, not
            // just within each group.
            Collections.sort(list);
        } else {
			// With neither key present, the list stays empty.
			Collections.sort(list);
		}
		return list;
    }

    public static boolean parsePassedEditableDeadline(JSONObject jo) throws JSONException
    {
		boolean passedEditable = false;
		// A missing key yields false. A present value that getBoolean can't convert throws
		// JSONException to the caller.
		if (jo.has(JSON_PASSED_EDITABLE))
		{
			passedEditable = jo.getBoolean(JSON_PASSED_EDITABLE);
		}
		return passedEditable;
    }



    /* ---------------------- Constructors --------------------------*/
    public PrefEntity(JSONObject jo) throws JSONException
    {
        // Fields whose keys are absent keep their defaults: null strings, false flags and a view
        // order of 0.
        loadDataFromJSON(jo);
    }

	protected PrefEntity(Parcel in) {
		mId = in.readString();
		mHeader = in.readString();
		mText = in.readString();
		mLabel = in.readString();
		mFooter = in.readString();
		mToolTip = in.readString();
		// Booleans travel as ints, and only 1 reads back as true.
		mSpecialStyle = in.readInt()  == 1;
		mDisplayAsNew = in.readInt()  == 1;
		mViewOrder = in.readInt();
	}

    /* ---------------------- Accessors --------------------------*/

    public String getId()
	{
		return mId;
	}

    public String getHeader()
	{
		return mHeader;
	}

    public String getText()
	{
		return mText;
	}

    public String getLabel()
	{
		return mLabel;
	}

	public boolean isSpecialStyle()
	{
		return mSpecialStyle;
	}

	public boolean isDisplayAsNew()
	{
		return mDisplayAsNew;
	}

	public int getViewOrder()
	{
		return mViewOrder;
	}

	public String getFooter()
	{
		return mFooter;
	}

	public String getToolTip()
	{
		return mToolTip;
	}

	public void setId(String mId)
	{
		this.mId = mId;
	}

    public void setHeader(String mHeader)
	{
		this.mHeader = mHeader;
	}

    public void setText(String mText)
	{
		this.mText = mText;
	}

    public void setLabel(String mLabel)
	{
		this.mLabel = mLabel;
	}

    public void setSpecialStyle(boolean mSpecialStyle)
	{
		this.mSpecialStyle = mSpecialStyle;
	}

    public void setDisplayAsNew(boolean mDisplayAsNew)
	{
		this.mDisplayAsNew = mDisplayAsNew;
	}

    public void setViewOrder(int mViewOrder)
	{
		this.mViewOrder = mViewOrder;
	}

    public void setFooter(String mFooter)
	{
		this.mFooter = mFooter;
	}

    public void setToolTip(String mToolTip)
	{
		this.mToolTip = mToolTip;
	}

    /* ---------------------- Comparable Overrides --------------------------*/

    @Override
	public int compareTo(PrefEntity i)
	{
		// Sorts in ascending view order. Comparing 3 with 5 gives -2, so the entry with order 3
		// comes first. Equal orders give 0, and Collections.sort, being stable, keeps their input
		// order.
		return this.mViewOrder - i.mViewOrder;
    }
    
    /* ---------------------- Parcel Overrides --------------------------*/

	@Override
	public int describeContents()
    {
        return 0;
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mId);
		dest.writeString(mHeader);
		dest.writeString(mText);
		dest.writeString(mLabel);
		dest.writeString(mFooter);
		dest.writeString(mToolTip);
		// Written as 1 or 0 to match the int reads in the Parcel constructor.
		dest.writeInt(isSpecialStyle() ? 1 : 0);
		dest.writeInt(isDisplayAsNew() ? 1: 0);
		dest.writeInt(mViewOrder);
	}

	public static final Creator<PrefEntity> CREATOR = new Creator<PrefEntity>() {
		@Override
		public PrefEntity createFromParcel(Parcel in) {
			return new PrefEntity(in);
		}

		@Override
		public PrefEntity[] newArray(int size) {
			return new PrefEntity[size];
		}
	};

	/* ---------------------- JSON Related helpers --------------------------*/

	protected void loadDataFromJSON(JSONObject userPrefJo) throws JSONException
    {
        // Each key is optional. getBoolean and getInt throw JSONException when a present value
        // can't be converted, and that exception escapes the JSON constructor.
        if (userPrefJo.has(JSON_ID))
        {
            setId(userPrefJo.getString(JSON_ID));
        }
        if (userPrefJo.has(JSON_HEADER))
        {
            setHeader(userPrefJo.getString(JSON_HEADER));
        }
        if (userPrefJo.has(JSON_TEXT))
        {
            setText(userPrefJo.getString(JSON_TEXT));
        }
        if (userPrefJo.has(JSON_LABEL))
        {
            setLabel(userPrefJo.getString(JSON_LABEL));
        }
        if (userPrefJo.has(JSON_FOOTER))
        {
            setFooter(userPrefJo.getString(JSON_FOOTER));
        }
        if (userPrefJo.has(JSON_TOOLTIP))
        {
            setToolTip(userPrefJo.getString(JSON_TOOLTIP));
        }
        if (userPrefJo.has(JSON_SPECIAL_STYLE))
        {
            setSpecialStyle(userPrefJo.getBoolean(JSON_SPECIAL_STYLE));
        }
        if (userPrefJo.has(JSON_DISPLAY_AS_NEW))
        {
            setDisplayAsNew(userPrefJo.getBoolean(JSON_DISPLAY_AS_NEW));
        }
        if (userPrefJo.has(JSON_VIEW_ORDER))
        {
            setViewOrder(userPrefJo.getInt(JSON_VIEW_ORDER));
        }
    }



}

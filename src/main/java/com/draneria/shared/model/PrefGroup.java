/*
 * Models a preference group that has an optional image, a last-savable-in-profile flag and two
 * child lists, subgroups and questions, and builds whole group trees from JSON. The static
 * parseJSON overloads build each group from its own fields. They then fill its subgroups by
 * recursion and its questions through PrefQuestion.parseJSON. A child key may hold either an array
 * or a single object, and a single object is wrapped into a one-element array. Groups also travel
 * through Android parcels, where the constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrefGroup extends PrefEntity {

    private static final Logger log = LoggerFactory.getLogger(PrefGroup.class);

    private String mImage;
    private boolean mLastSavableInProfile;
    private List<PrefEntity> mSubGroups;
    private List<PrefEntity> mQuestions;

    private static final String JSON_IMAGE = "image";
    private static final String JSON_LAST_SAVABLE_IN_PROFILE = "lastSavableInProfile";
    private static final String JSON_SUBGROUPS = "subGroups";
    private static final String JSON_QUESTIONS = "questions";

    public static final Parcelable.Creator<PrefGroup> CREATOR = new Parcelable.Creator<PrefGroup>() {

        @Override
        public PrefGroup createFromParcel(Parcel in) {
            return new PrefGroup(in);
        }

        @Override
        public PrefGroup[] newArray(int size) {
            return new PrefGroup[size];
        }
    };

    /**
     * Reads the parent fields first, then the image, the flag stored as 1 or 0, the subgroups and
     * the questions, step for step as writeToParcel writes them. The lists come from the lazy
     * getters, so they exist before readList appends to them.
     */
    protected PrefGroup(Parcel in) {
        super(in);
        mImage = in.readString();
        mLastSavableInProfile = in.readInt() == 1 ? true : false;
        in.readList(getSubGroups(), PrefEntity.class.getClassLoader());
        in.readList(getQuestions(), PrefEntity.class.getClassLoader());
    }

    /**
     * Reads only this group's own fields. Children are attached by parseJSON, so a group built
     * with this constructor alone has empty subgroup and question lists.
     */
    public PrefGroup(JSONObject jsonGroup) throws JSONException {
        super(jsonGroup);
        loadDataFromJSON(jsonGroup);
    }

    /**
     * Parses each element into a group with its whole subtree, then sorts the returned top-level
     * list by PrefEntity's natural order. For example, an array of two groups, one of which has a
     * single subGroups object, yields two sorted groups, and one of them holds one parsed
     * subgroup.
     */
    public static List<PrefEntity> parseJSON(JSONArray jsonArray) throws JSONException {

        List<PrefEntity> allPrefEntitiesInGroup = new ArrayList<PrefEntity>();
        JSONArray array = null;

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonGroup = jsonArray.getJSONObject(i);
            PrefGroup group = new PrefGroup(jsonGroup);
            allPrefEntitiesInGroup.add(group);

            if (jsonGroup.has(JSON_SUBGROUPS)) {
                array = jsonGroup.optJSONArray(JSON_SUBGROUPS);
                // A key that holds one object instead of an array is wrapped, so the recursive
                // call handles both shapes the same way.
                if (array == null) array = new JSONArray().put( jsonGroup.getJSONObject(JSON_SUBGROUPS));
                group.getSubGroups().addAll(parseJSON(array));
            }

            if (jsonGroup.has(JSON_QUESTIONS)) {
                array = jsonGroup.optJSONArray(JSON_QUESTIONS);
                if (array == null) array = new JSONArray().put( jsonGroup.getJSONObject(JSON_QUESTIONS));
                group.getQuestions().addAll(PrefQuestion.parseJSON(array));
            }
        }

        Collections.sort(allPrefEntitiesInGroup);

        return allPrefEntitiesInGroup;
    }

    /**
     * Walks one group the same way as the array overload. The result holds exactly one element,
     * because children go into the group and not into the list, so the sort leaves it unchanged.
     */
    public static List<PrefEntity> parseJSON(JSONObject jsonGroup) throws JSONException {

        List<PrefEntity> allPrefEntitiesInGroup = new ArrayList<PrefEntity>();
        JSONArray array = null;

        PrefGroup group = new PrefGroup(jsonGroup);
        allPrefEntitiesInGroup.add(group);

        if (jsonGroup.has(JSON_SUBGROUPS)) {
            array = jsonGroup.optJSONArray(JSON_SUBGROUPS);
            if (array == null) array = new JSONArray().put( jsonGroup.getJSONObject(JSON_SUBGROUPS));
            group.getSubGroups().addAll(parseJSON(array));
        }

        if (jsonGroup.has(JSON_QUESTIONS)) {
            array = jsonGroup.optJSONArray(JSON_QUESTIONS);
            if (array == null) array = new JSONArray().put( jsonGroup.getJSONObject(JSON_QUESTIONS));
            group.getQuestions().addAll(PrefQuestion.parseJSON(array));
        }

        Collections.sort(allPrefEntitiesInGroup);

        return allPrefEntitiesInGroup;
    }

    public String getImage() {
        return mImage;
    }

    public List<PrefEntity> getQuestions() {
        if(mQuestions == null) mQuestions = new ArrayList<>();
        return mQuestions;
    }

    public List<PrefEntity> getSubGroups() {
        if(mSubGroups == null) mSubGroups = new ArrayList<>();
        return mSubGroups;
    }

    public boolean isLastSavableInProfile() {
        return mLastSavableInProfile;
    }

    /**
     * Adds the image and flag on top of the parent's fields. Absent keys keep the current values,
     * and getBoolean throws JSONException when the value can't be read as a boolean.
     */
    @Override
    protected void loadDataFromJSON(JSONObject jsonGroup) throws JSONException {
        super.loadDataFromJSON(jsonGroup);
        if (jsonGroup.has(PrefGroup.JSON_IMAGE)) setImage(jsonGroup.getString(PrefGroup.JSON_IMAGE));
        if (jsonGroup.has(PrefGroup.JSON_LAST_SAVABLE_IN_PROFILE))
            setLastSavableInProfile(jsonGroup.getBoolean(PrefGroup.JSON_LAST_SAVABLE_IN_PROFILE));
    }

    public void setImage(String mImage) {
        this.mImage = mImage;
    }

    public void setLastSavableInProfile(boolean mLastSavableInProfile) {
        this.mLastSavableInProfile = mLastSavableInProfile;
    }

    /**
     * Concatenates the parent's text with each subgroup's text and then each question's text, with
     * no separator, and recurses through nested groups.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        for (PrefEntity e : getSubGroups()) {
            sb.append(e.toString());
        }
        for (PrefEntity e : getQuestions()) {
            sb.append(e.toString());
        }
        return sb.toString();
    }

    /**
     * This field order is the wire format that the Parcel constructor reads back, so changing one
     * side without the other misreads every later field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(mImage);
        parcel.writeInt(isLastSavableInProfile() ? 1 : 0);
        parcel.writeList(mSubGroups);
        parcel.writeList(mQuestions);
    }
}

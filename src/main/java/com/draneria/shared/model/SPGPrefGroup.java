/*
 * Models one group node of the preferences tree, built either from a JSON "group" object or from
 * an Android Parcel. parseGroups and parseGroupTree walk the JSON recursively: each group object
 * becomes an SPGPrefGroup, its "subGroups" are parsed by a recursive parseGroups call and its
 * "questions" by SPGPrefQuestion.parseQuestions, and a lone object is accepted where an array is
 * expected. The child lists are created lazily by their getters, so the parsers and the parcel
 * constructor append to them without null checks. The parcel constructor reads the superclass
 * fields, then image, the flag and the two lists, the same order writeToParcel writes them.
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

/**
 * Data representation of the "group" object in the preferences JSON
 */
public class SPGPrefGroup extends SPGPrefEntity {

    private static final Logger logger = LoggerFactory.getLogger(SPGPrefGroup.class);
    /**
     * Set only from the optional "lastSavableInProfile" JSON key or a parcel; stays false when the
     * key is absent.
     */
    private boolean lastSavableInProfile;
    /**
     * Child groups; null until getSubGroups first creates an empty list.
     */
    private List<SPGPrefEntity> subGroups;
    /**
     * Questions of this group; also created lazily, by getQuestions.
     */
    private List<SPGPrefEntity> questions;
    private String image;

    public static final Parcelable.Creator<SPGPrefGroup> CREATOR = new ParcelCreator();

    /**
     * The creator methods pass straight through to parseParcel and newTypedArray, which do the
     * real work.
     */
    static final class ParcelCreator implements Parcelable.Creator<SPGPrefGroup> {

        public SPGPrefGroup parseParcel(Parcel source) {

            return new SPGPrefGroup(source);
        }

        public SPGPrefGroup[] newTypedArray(int size) {
            return new SPGPrefGroup[size];
        }

        @Override
        public SPGPrefGroup createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public SPGPrefGroup[] newArray(int size) {
            return newTypedArray(size);
        }
    }

    /**
     * Must mirror writeToParcel field for field, since Parcel data has no keys and any change in
     * order misreads every later field.
     */
    protected SPGPrefGroup(Parcel in) {
        super(in);
        image = in.readString();
        // Only the int 1 reads back as true; writeToParcel writes 1 or 0.
        lastSavableInProfile = in.readInt() == 1 ? true : false;
        // readList appends into the list returned by getSubGroups, creating it first if the field
        // is still null.
        in.readList(getSubGroups(), SPGPrefEntity.class.getClassLoader());
        in.readList(getQuestions(), SPGPrefEntity.class.getClassLoader());
    }

    /**
     * Create an SPGPrefGroup object from a JSONObject with the pattern of the
     * json "group" object
     * 
     * @throws JSONException
     */
    public SPGPrefGroup(JSONObject json) throws JSONException {
        super(json);
        // Applies this class's "image" and "lastSavableInProfile" keys, with the superclass keys
        // through super.updateFromJson.
        updateFromJson(json);
    }

    /**
     * Parse the top level "groups" json attribute
     * 
     * @throws JSONException
     */
    public static List<SPGPrefEntity> parseGroups(JSONArray json) throws JSONException {
        // Returns a new list sorted by the entities' natural order; an empty array gives an empty
        // list, and a non-object element makes getJSONObject throw JSONException.
        List<SPGPrefEntity> groups = new ArrayList<SPGPrefEntity>();
        SPGPrefGroup group;

        for (int i = 0; i < json.length(); i++) {

            JSONObject o = json.getJSONObject(i);
            group = new SPGPrefGroup(o);
            groups.add(group);

            // A single group may arrive as a bare object instead of an array: optJSONArray then
            // returns null and the object is wrapped in a one-element array; a value that is
            // neither makes getJSONObject throw.
            if (o.has("subGroups")) {
                JSONArray subOpt = o.optJSONArray("subGroups");
                if (subOpt == null) {
                    subOpt = new JSONArray().put(o.getJSONObject("subGroups"));
                }
                // Recursion depth follows the nesting of "subGroups" in the JSON, and each level
                // comes back already sorted.
                group.getSubGroups().addAll(parseGroups(subOpt));
            }
            if (o.has("questions")) {
                JSONArray quetionsOp = o.optJSONArray("questions");
                if (quetionsOp == null) {
                    quetionsOp = new JSONArray().put(o.getJSONObject("questions"));
                }
                // Questions get the same single-object wrapping as subgroups before being handed
                // to SPGPrefQuestion.parseQuestions.
                group.getQuestions().addAll(SPGPrefQuestion.parseQuestions(quetionsOp));
            }
        }
        // Sorts only this level's sibling groups; subgroup lists were sorted inside their own
        // recursive calls.
        Collections.sort(groups);
        return groups;

    }

    /**
     * Parses a full tree of group/questions/item model objects
     */
    public static List<SPGPrefEntity> parseGroupTree(JSONObject json) throws JSONException {

        // Unlike parseGroups, the given object is itself the root group, so the result always
        // holds exactly one group with its subtree below it.
        List<SPGPrefEntity> groups = new ArrayList<SPGPrefEntity>();

        SPGPrefGroup group = new SPGPrefGroup(json);
        groups.add(group);

        if (json.has("subGroups")) {
            JSONArray subOpt = json.optJSONArray("subGroups");
            if (subOpt == null) {
                subOpt = new JSONArray().put(json.getJSONObject("subGroups"));
            }
            group.getSubGroups().addAll(parseGroups(subOpt));
        }
        if (json.has("questions")) {
            JSONArray quetionsOp = json.optJSONArray("questions");
            if (quetionsOp == null) {
                quetionsOp = new JSONArray().put(json.getJSONObject("questions"));
            }
            group.getQuestions().addAll(SPGPrefQuestion.parseQuestions(quetionsOp));
        }

        Collections.sort(groups);
        return groups;

    }

    @Override
    protected void updateFromJson(JSONObject json) throws JSONException {
        super.updateFromJson(json);

        // Keys that are absent leave the current values untouched.
        if (json.has("image")) {
            setImage(json.getString("image"));
        }
        if (json.has("lastSavableInProfile")) {
            setLastSavableInProfile(json.getBoolean("lastSavableInProfile"));
        }

    }

    public void setLastSavableInProfile(boolean lastSavableInProfile) {
        this.lastSavableInProfile = lastSavableInProfile;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isLastSavableInProfile() {
        return lastSavableInProfile;
    }

    public List<SPGPrefEntity> getSubGroups() {
        if (subGroups == null) {
            subGroups =
                    new ArrayList<SPGPrefEntity>();
        }
        return subGroups;
    }

    public List<SPGPrefEntity> getQuestions() {
        if (questions == null) {
            questions =
                    new ArrayList<SPGPrefEntity>();
        }
        return questions;
    }

    @Override
    public String toString() {
        // Appends the superclass text, then each subgroup and question, with no separators between
        // them.
        StringBuilder sb = new StringBuilder();

        sb.append(super.toString());
        for (SPGPrefEntity group : getSubGroups()) {
            sb.append(group.toString());
        }
        for (SPGPrefEntity question : getQuestions()) {
            sb.append(question.toString());
        }

        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields first, then image, flag, subgroups and questions; the parcel
        // constructor depends on this order.
        super.writeToParcel(dest, flags);
        dest.writeString(image);
        dest.writeInt(isLastSavableInProfile() ? 1 : 0);
        dest.writeList(subGroups);
        dest.writeList(questions);
    }

}

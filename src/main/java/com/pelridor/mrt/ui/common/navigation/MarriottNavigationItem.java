package com.pelridor.mrt.ui.common.navigation;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

/**
 * Used to store information about a Marriott Navigation item.
 * Every item has an id and carries the fragment name, the tag, as well as the arguments for the fragment.
 *
 * It also implements Parcelable to be able to save this on a Fragment or Activity
 */
public class MarriottNavigationItem implements Parcelable {
    private String mId;
    private String mTitle;
    private String mDescription;
    private String mFragmentName;
    private Bundle mFragmentArguments;
    private String mTag;

    public MarriottNavigationItem(String title, String description, String id, String fragmentName, Bundle fragmentArgs) {
        mTitle = title;
        mDescription = description;
        mId = id;
        mFragmentName = fragmentName;
        mFragmentArguments = fragmentArgs;
        // The tag is built once here. A null part turns into "null" in the concatenation, e.g.
        // "a.B", "Home", null, "1" gives "a.BHomenull1".
        mTag = MarriottNavigationItem.generateTag(fragmentName, title, description, id);
    }

    /**
     * The read order must match writeToParcel exactly: title, description, id, fragment name,
     * arguments, tag.
     */
    public MarriottNavigationItem(Parcel in) {
        mTitle = in.readString();
        mDescription = in.readString();
        mId = in.readString();
        mFragmentName = in.readString();
        mFragmentArguments = in.readBundle(this.getClass().getClassLoader());
        // The tag is read back as written, not regenerated, so a value set through setTag survives
        // parcelling.
        mTag = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeString(mId);
        dest.writeString(mFragmentName);
        dest.writeBundle(mFragmentArguments);
        dest.writeString(mTag);
    }

    public static final Creator<MarriottNavigationItem> CREATOR = new Creator<MarriottNavigationItem>() {
        public MarriottNavigationItem createFromParcel(Parcel in) {
            return new MarriottNavigationItem(in);
        }

        public MarriottNavigationItem[] newArray(int size) {
            return new MarriottNavigationItem[size];
        }
    };

    public String getlabel() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getTag() {
        return mTag;
    }

    public String getId() {
        return mId;
    }

    /**
     * The tag does not have to match generateTag.
     */
    public void setTag(String tag) {
        mTag = tag;
    }

    public String getFragmentName() {
        return mFragmentName;
    }

    /**
     * New arguments only affect fragments created later by getNewFragmentInstance.
     */
    public void setFragmentArguments(Bundle args) {
        mFragmentArguments = args;
    }

    public Bundle getFragmentArguments() {
        return mFragmentArguments;
    }

    /**
     * Generates a Tag to be used for the Fragment by concatenating the given values
     * @param packageName Fragment class name
     * @param title the item title
     * @param description the item description
     * @param id the item id
     * @return String to identify the fragment
     */
    public static String generateTag(String packageName, String title, String description, String id) {
        // There is no separator, so different inputs can collide: ("ab", "c") and ("a", "bc") give
        // the same string.
        return packageName + title + description + id;
    }

    /**
     * This creates a new instance of the {@link Fragment} with the stored arguments
     * @param context is required to be able to instantiate the fragment.
     * @return {@link Fragment}
     */
    public Fragment getNewFragmentInstance(Context context) {
        // mFragmentName must be the full class name of a Fragment with a public no-argument
        // constructor, or instantiate throws.
        return Fragment.instantiate(context, mFragmentName, mFragmentArguments);
    }
}

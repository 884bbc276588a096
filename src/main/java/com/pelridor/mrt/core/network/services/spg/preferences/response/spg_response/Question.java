/*
 * Gson model of one question in a preference group, with its answers, flags, a numeric view order
 * and one nested Item. It has getters but no setters, so values come only from Gson parsing or
 * from a Parcel. writeToParcel writes each boolean as one byte, 1 or 0, and the Parcel constructor
 * reads it back as byte != 0. The nested Item goes through writeParcelable and is read back with
 * Item's class loader.
 */
package com.pelridor.mrt.core.network.services.spg.preferences.response.spg_response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Question implements Parcelable {

    public List<Answer> getAnswers() {
        return answers;
    }

    public boolean isDisplayAsNew() {
        return displayAsNew;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public boolean isMetInRes() {
        return metInRes;
    }

    public boolean isSavableInProfile() {
        return savableInProfile;
    }

    public boolean isSpecialStyle() {
        return specialStyle;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public int getViewOrder() {
        return viewOrder;
    }

    public Item getTrueItem() {
        return trueItem;
    }

    /**
     * If a key is absent from the JSON, its field keeps the Java default: false, 0 or null.
     */
    @SerializedName("answers")
    private List<Answer> answers;
    @SerializedName("displayAsNew")
    private boolean displayAsNew;
    @SerializedName("id")
    private String id;
    @SerializedName("label")
    private String label;
    @SerializedName("metInRes")
    private boolean metInRes;
    @SerializedName("savableInProfile")
    private boolean savableInProfile;
    @SerializedName("specialStyle")
    private boolean specialStyle;
    @SerializedName("text")
    private String text;
    @SerializedName("type")
    private String type;
    /**
     * Unlike PreferenceGroup's String viewOrder, this is an int, so ordering by it is numeric: 9
     * sorts before 10.
     */
    @SerializedName("viewOrder")
    private int viewOrder;
    @SerializedName("trueItem")
    private Item trueItem;

    /**
     * Reads fields in the exact order writeToParcel writes them; any change must be mirrored
     * there.
     */
    protected Question(Parcel in) {
        answers = in.createTypedArrayList(Answer.CREATOR);
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        displayAsNew = in.readByte() != 0;
        id = in.readString();
        label = in.readString();
        metInRes = in.readByte() != 0;
        savableInProfile = in.readByte() != 0;
        specialStyle = in.readByte() != 0;
        text = in.readString();
        type = in.readString();
        viewOrder = in.readInt();
        // readParcelable needs a class loader that can find Item's class; a null trueItem that was
        // written comes back as null.
        trueItem = in.readParcelable(Item.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(answers);
        dest.writeByte((byte) (displayAsNew ? 1 : 0));
        dest.writeString(id);
        dest.writeString(label);
        dest.writeByte((byte) (metInRes ? 1 : 0));
        dest.writeByte((byte) (savableInProfile ? 1 : 0));
        dest.writeByte((byte) (specialStyle ? 1 : 0));
        dest.writeString(text);
        dest.writeString(type);
        dest.writeInt(viewOrder);
        // Written last, after viewOrder, matching the read in the constructor.
        dest.writeParcelable(trueItem, flags);
    }

    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}

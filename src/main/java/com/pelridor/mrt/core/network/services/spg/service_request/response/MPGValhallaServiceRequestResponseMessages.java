/*
 * Wraps the list of Message objects found under "messages" in a service-request body and makes it
 * Parcelable so it can be nested inside the details entry. The list is the only state, written
 * with writeList and read back into a newly created ArrayList.
 */
package com.pelridor.mrt.core.network.services.spg.service_request.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.response.Message;

import java.util.ArrayList;
import java.util.List;

public class MPGValhallaServiceRequestResponseMessages extends BaseModel implements Parcelable
{
    @SerializedName("messages")
    private List<Message>                       messages;

    /**
     * Keeps the caller's list reference without copying, so later changes to that list show
     * through getMessages.
     */
    public MPGValhallaServiceRequestResponseMessages(List<Message> messages)
    {
        this.messages = messages;
    }

    protected MPGValhallaServiceRequestResponseMessages(Parcel in)
    {
        messages = new ArrayList<>();
        // readList appends into the list it is given, which is why a new ArrayList is created
        // first; the field is therefore non-null after unparcelling.
        in.readList(messages, Message.class.getClassLoader());
    }

    public List<Message> getMessages()
    {
        return messages;
    }

    public static final Creator<MPGValhallaServiceRequestResponseMessages> CREATOR = new Creator<MPGValhallaServiceRequestResponseMessages>()
    {
        @Override
        public MPGValhallaServiceRequestResponseMessages createFromParcel(Parcel in)
        {
            return new MPGValhallaServiceRequestResponseMessages(in);
        }

        @Override
        public MPGValhallaServiceRequestResponseMessages[] newArray(int size)
        {
            return new MPGValhallaServiceRequestResponseMessages[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeList(messages);
    }
}

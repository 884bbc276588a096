/*
 * Holds the fields of one feedback ticket and turns them into the JSON text of a ticket-create
 * body. The setters can be called in any order, and toJson reads every field at once, so all of
 * them should be set before it is called.
 */
package com.torlator.brag;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A feedback ticket for the Zendesk tickets API: the user's email and text, the app and device it
 * came from, and the external id under which a pending ticket is looked up again.
 */
public class ZendeskTicket {
    private String mEmail;
    private String mDescription;
    private String mAppName;
    private String mAppVersion;
    private String mOperatingSystem;
    private String mOsVersion;
    private String mDeviceModel;
    private String mExternalId;

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    public void setOperatingSystem(String operatingSystem) {
        mOperatingSystem = operatingSystem;
    }

    public void setOsVersion(String osVersion) {
        mOsVersion = osVersion;
    }

    public void setDeviceModel(String deviceModel) {
        mDeviceModel = deviceModel;
    }

    public String getExternalId() {
        return mExternalId;
    }

    public void setExternalId(String externalId) {
        mExternalId = externalId;
    }

    /**
     * @return {"ticket": {subject, comment.body, requester.email, external_id, tags}} as JSON text.
     */
    public String toJson(Context context) {
        try {
            JSONObject requester = new JSONObject();
            // The email serves as both the requester's email and name. With org.json, putting a
            // null value removes the key, so a null email leaves the requester without these
            // fields.
            requester.put("email", mEmail);
            requester.put("name", mEmail);
            JSONObject comment = new JSONObject();
            // Null fields appear as the text null. For example, description Crash, app Foo 1.2, OS
            // Android 14 and model X1 give Crash, a blank line, then Foo 1.2, Android 14 and X1 on
            // three lines.
            comment.put("body", mDescription
                    + "\n\n" + mAppName + " " + mAppVersion
                    + "\n" + mOperatingSystem + " " + mOsVersion
                    + "\n" + mDeviceModel);
            JSONObject ticket = new JSONObject();
            ticket.put("subject", mAppName + " feedback");
            ticket.put("comment", comment);
            ticket.put("requester", requester);
            ticket.put("external_id", mExternalId);
            JSONObject root = new JSONObject();
            root.put("ticket", ticket);
            return root.toString();
        } catch (JSONException e) {
            // Wrapped so that callers need not handle the checked JSONException.
            throw new IllegalStateException(e);
        }
    }
}

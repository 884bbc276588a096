/*
 * Parses the support-contacts section of a response. parseJSON finds the nested contacts object in
 * a parent and passes it to loadDataFromJSON. That method stores the locale and hands the contact
 * array to AmexSupportContact.parseJSON. For example, {"amexContacts":{"amexContact":[{…},{…}]}}
 * gives a list of two contacts.
 */
package com.draneria.shared.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmexSupportContactResponseData {

    private static final Logger log = LoggerFactory.getLogger(AmexSupportContactResponseData.class);

    public static final String JSON_AMEX_CONTACT = "amexContact";
    public static final String JSON_AMEX_CONTACTS = "amexContacts";
    /**
     * Per instance, so each parse keeps its own locale.
     */
    private String mLocale;

    private List<AmexSupportContact> sAmexSupportContactList;

    public AmexSupportContactResponseData(final JSONObject json, final String locale) throws JSONException {
        super();
        loadDataFromJSON(json, locale);
    }

    public String getmLocale() {
        return mLocale;
    }

    public static AmexSupportContactResponseData parseJSON(final JSONObject obj, final String locale) throws JSONException {
        AmexSupportContactResponseData amexSupportContactResponseData = null;

        // Returns null when the parent is null or lacks the contacts key, so callers must check
        // the result before using it.
        if ((obj != null) && obj.has(JSON_AMEX_CONTACTS)) {
            amexSupportContactResponseData = new AmexSupportContactResponseData(obj.getJSONObject(JSON_AMEX_CONTACTS), locale);
        }

        return amexSupportContactResponseData;
    }

    public void setmLocale(String mLocale) {
        this.mLocale = mLocale;
    }

    public List<AmexSupportContact> getAmexSupportContactList() {
        return sAmexSupportContactList;
    }

    protected void loadDataFromJSON(final JSONObject json, final String locale) throws JSONException {
        // The locale is stored even when null or empty. AmexSupportContact, by contrast, skips an
        // empty locale.
        mLocale = locale;
        // Without the array key the contact list stays null, not empty.
        if (json.has(JSON_AMEX_CONTACT)) {
            List<AmexSupportContact> amexSupportContacts = AmexSupportContact.parseJSON(json, locale);
            setAmexSupportContactList(amexSupportContacts);
            log.debug("[loadDataFromJSON] found amex support contacts. Number of contacts");
        }
    }

    public void setAmexSupportContactList(List<AmexSupportContact> amexSupportContactList) {
        this.sAmexSupportContactList = amexSupportContactList;
    }
}

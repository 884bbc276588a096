package com.draneria.spg.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomerCareContactResponseData {

    public final static Logger log = LoggerFactory.getLogger(CustomerCareContactResponseData.class);

    public static final String JSON_CONTACTS = "contacts";
    private static final String JSON_CONTACT = "contact";


    /**
     * Per instance, so each instance keeps its own locale and list.
     */
    private String mLocale;

    private List<CustomerCareContact> sCustomerCareContactList;


    /**
     * Builds from a json response
     *
     * @param json
     * @throws JSONException
     */
    public CustomerCareContactResponseData(JSONObject json, String locale) throws JSONException {
        loadDataFromJSON(json, locale);
    }

    /**
     * Loads all data from JSON object
     *
     * @param jObject
     * @param locale
     * @throws JSONException
     */
    protected void loadDataFromJSON(JSONObject jObject, String locale) throws JSONException {
        setmLocale(locale);
        // The list is set only when "contact" is present. Otherwise it stays null.
        if (jObject.has(JSON_CONTACT)) {
            setCustomerCareContactList(CustomerCareContact.parseJSON(jObject, getLocale()));
            // size() is safe here because parseJSON returns null only for null input.
            log.debug("[loadDataFromJSON] found countries. Number of countries:  " + getCustomerCareContactList().size());
        }
    }

    /**
     * Parse this JSON for customer care contact data
     *
     * @param jObject JSON object with data
     * @return CustomerCareContactResponseData recovered from JSON, or null if none
     * @throws JSONException
     */
    public static CustomerCareContactResponseData parseJSON(JSONObject jObject, String locale) throws JSONException {

        // Returns null for null input or when "contacts" is missing. The expected shape is
        // {"contacts":{"contact":[...]}}, and the inner object is unwrapped before construction.
        CustomerCareContactResponseData data = null;

        if (jObject != null) {
            if (jObject.has(JSON_CONTACTS)) {
                jObject = jObject.getJSONObject(JSON_CONTACTS);
                data = new CustomerCareContactResponseData(jObject, locale);
            }
        }

        return data;
    }

    /**
     * Gets and returns List of CustomerCareContact
     *
     * @return List of CustomerCareContact
     */
    public List<CustomerCareContact> getCustomerCareContactList()
    {
        return sCustomerCareContactList;
    }

    public void setCustomerCareContactList( List<CustomerCareContact> customerCareContactList )
    {
        sCustomerCareContactList = customerCareContactList;
    }

    public String getLocale()
    {
        return mLocale;
    }

    public void setmLocale( String locale )
    {
        this.mLocale = locale;
    }
}

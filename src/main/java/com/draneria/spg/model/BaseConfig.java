/*
 * Holds web service configuration: string key constants for feeds, social keys and URLs, plus
 * small nested holders keyed by those constants. Of these holders, only the stay-image entry of
 * the feeds holder is filled from JSON, by the string constructor; the other holders and the link
 * list stay unset.
 */
package com.draneria.spg.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds web service configuration data.
 */
public class BaseConfig {
    private static final Object LOCK = new Object();

    private List<WebServicesConfigLink> links;

    /**
     * Starts empty and non-null, unlike links, which stays null until something assigns it.
     */
    private Map<String, WebServicesConfigLink> linksMap = new HashMap<String, WebServicesConfigLink>();

    /**
     * These constants are JSON and map key names, not the values themselves.
     */
    public static final String FEEDBACK_ADDRESS = "feedbackAddress";

    public static final String FORGOT_PASSWORD_URL = "forgotPassword";
    public static final String STAY_URL = "stay";
    public static final String ACCOUNT_URL = "account";
    public static final String ACCOUNT_PASSWORD_URL = "accountPassword";
    public static final String SYNC_URL = "sync";

    public static final String STAY_IMAGE = "stay_image";

    public static final String TWITTER_CONSUMER_KEY = "twitterConsumerKey";
    public static final String TWITTER_CONSUMER_SECRET = "twitterConsumerSecret";
    public static final String TWITTER_APIKEY = "twitterAPIKey";

    public static final String FACEBOOK_API_KEY = "facebookAPIKey";
    public static final String FACEBOOK_APPLICATION_SECRET = "facebookApplicationSecret";
    public static final String FACEBOOK_APPLICATION_ID = "facebookApplicationID";

    public static final String FOURSQUARE_CALLBACK_URL = "foursquareCallbackURL";
    public static final String FOURSQUARE_CLIENT_ID = "foursquareClientID";
    public static final String FOURSQUARE_CLIENT_SECRET = "foursquareClientSecret";

    private WebServicesKeys keys;
    private WebServicesMetaData metadata;
    private WebServicesFeeds feeds;

    public BaseConfig() {
    }

    /**
     * Any JSONException is printed and swallowed. If the text does not parse, feeds stays null. If
     * it parses but lacks "stay_image", feeds exists without a stay image.
     */
    public BaseConfig(String linksJSON) {
        this();

        try {
            JSONObject parsingObject = new JSONObject(linksJSON);
            feeds = new WebServicesFeeds();
            feeds.setStayImage(parsingObject.getString(STAY_IMAGE));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static class WebServicesFeeds {

        /**
         * URLs are stored under the same constant names used as JSON keys, e.g. STAY_IMAGE maps to
         * "stay_image".
         */
        private Map<String, String> urlsMap = new HashMap<String, String>();

        public void setAccount(String url) {
            urlsMap.put(ACCOUNT_URL, url);
        }

        public void setStayImage(String url) {
            urlsMap.put(STAY_IMAGE, url);
        }

        /**
         * Returns null until setAccount has been called, because nothing else fills ACCOUNT_URL.
         */
        public String getAccount() {
            return urlsMap.get(ACCOUNT_URL);
        }

    }

    public static class WebServicesMetaData {
        private Map<String, String> urlsMap = new HashMap<String, String>();

    }

    /**
     * A plain title and URL pair with no validation, so either value may be null.
     */
    public static class WebServicesConfigLink {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class WebServicesKeys {
        private Map<String, String> keyMap = new HashMap<String, String>();
    }

}

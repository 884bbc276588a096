package com.draneria.spg.misc;

import android.text.TextUtils;

import com.draneria.shared.tools.UrlTools;

import java.util.UUID;

/**
 * The app's session: its id (a random one for each run of the app, which the screens send with the
 * support calls and links they track), the web address a visitor's account links open, and the
 * support numbers that {@link SupportContactManager} holds. A listener hears the support phone number
 * when it is handed in.
 */
public final class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    private final String sessionId = UUID.randomUUID().toString();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** The web site that a visitor without a member number is sent to. */
    public String getAccountUrl() {
        return UrlTools.getUrl();
    }

    public String getAmexNumber() {
        return SupportContactManager.getInstance().getAmexPhoneNumber();
    }

    /** Tells the listener the support phone number, or that there is none yet. */
    public void addListener(TrackerListener listener) {
        String phone = SupportContactManager.getInstance().getCustomerCarePhoneNumber();
        if (TextUtils.isEmpty(phone)) {
            listener.onPhoneNumberUnavailable("No support phone number yet");
        } else {
            listener.onPhoneNumberLoaded(phone);
        }
    }

    /** The main screen's listener; null hands in none. */
    public void setTrackerListener(TrackerListener listener) {
        if (listener != null) {
            addListener(listener);
        }
    }
}

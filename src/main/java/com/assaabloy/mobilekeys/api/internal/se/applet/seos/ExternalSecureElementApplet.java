/*
 * A SeosApplet for an external secure element that never asks for an API password and always
 * reports itself installed. openSeosSession creates a new ExternalCardSession over the same
 * connection with the SEOS applet AID, without the select, busy check or session tracking done in
 * SeosApplet.
 */
package com.assaabloy.mobilekeys.api.internal.se.applet.seos;

import com.assaabloy.mobilekeys.api.internal.se.SecureElementError;
import com.assaabloy.mobilekeys.api.internal.se.SecureElementException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.session.AuthenticationToken;
import com.assaabloy.mobilekeys.api.session.SeosSession;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;

public class ExternalSecureElementApplet extends SeosApplet {

    public ExternalSecureElementApplet(SecureElementConnection secureElementConnection, boolean avoidChaining) {
        super(secureElementConnection, avoidChaining);
    }

    /**
     * No API password is required for this applet.
     * @return false always
     */
    @Override
    public boolean isApiPasswordRequired() {
        return false;
    }

    @Override
    public boolean isInstalledOnSecureElement() {
        // Reported as installed without querying the secure element.
        return true;
    }

    @Override
    public synchronized SeosSession openSeosSession(AuthenticationToken authenticationToken) {
        try {
            return new ExternalCardSession(secureElementConnection(), SeosConstants.getSeosAppletAid());
        } catch (IOException e) {
            // A connection failure in the session constructor surfaces as
            // SECURE_ELEMENT_CONNECT_FAILED.
            throw new SecureElementException(SecureElementError.SECURE_ELEMENT_CONNECT_FAILED);
        }
    }
}

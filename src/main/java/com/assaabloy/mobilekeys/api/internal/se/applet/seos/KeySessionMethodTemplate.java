/*
 * Template for one operation on a SeosKeySession. execute first rejects a closed session with
 * API_SESSION_CLOSED, then runs the subclass's executeSessionCommand. It turns SeosException into
 * SECURE_ELEMENT_ERROR, and a MobileKeysException from the subclass passes through unchanged.
 */
package com.assaabloy.mobilekeys.api.internal.se.applet.seos;

import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.seos.access.util.SeosException;

abstract class KeySessionMethodTemplate<T>
{
    private final SeosKeySession session;

    KeySessionMethodTemplate(SeosKeySession session)
    {
        this.session = session;
    }

    public T execute() throws MobileKeysException
    {
        if (!session.isSessionOpen())
        {
            throw new MobileKeysException(MobileKeysErrorCode.API_SESSION_CLOSED);
        }

        try
        {
            return executeSessionCommand();
        }
        catch (SeosException e)
        {
            throw new MobileKeysException(MobileKeysErrorCode.SECURE_ELEMENT_ERROR, e);
        }
    }

    /**
     * Subclasses put the actual command here; it runs only after the open-session check.
     */
    protected abstract T executeSessionCommand() throws MobileKeysException;
}

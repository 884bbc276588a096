package com.assaabloy;

import com.assaabloy.mobilekeys.api.SecureElementType;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;

/**
 * An embedded secure element in tests whose applet answers in send(): selecting an AID answers no error
 * and needs no SELECT first, and it has no card data and cannot be uninstalled.
 */
public abstract class TestAppletConnection implements SecureElementConnection {
    private final String name;

    protected TestAppletConnection(String name) {
        this.name = name;
    }

    @Override
    public ApduResult select(byte[] aid) {
        return new ApduResult(new byte[0], StatusWord.NO_ERROR);
    }

    @Override
    public ApduResult select(byte[] aid, boolean includeProprietaryAppletClassCla) {
        return select(aid);
    }

    @Override
    public void close() {
    }

    @Override
    public boolean requiresSelectAid() {
        return false;
    }

    @Override
    public SecureElementType getSecureElementType() {
        return SecureElementType.EMBEDDED;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getCardUniqueData() {
        return null;
    }

    @Override
    public String getIssuerId() {
        return null;
    }

    @Override
    public String getSsdDiversificationData() {
        return null;
    }

    @Override
    public UninstallResult uninstall(AsynchronousUninstallParameters parameters) {
        return UninstallResult.NOT_SUPPORTED;
    }
}

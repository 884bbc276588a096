package com.assaabloy.mobilekeys.api.soft;

import android.content.Context;
import android.os.Build;

import softse.ApduChannel;
import softse.StringDecoder;
import softse.SecureElementHandle;
import softse.ApduTransport;
import softse.SoftSecureElement;
import softse.AppletStorage;
import softse.AppletRegistry;

import com.assaabloy.mobilekeys.api.secureelement.SecureElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoftAppletFactory {
	private static final boolean KEYSTORE_BUG_FIXED = false;

    private final Context context;
	private static final Logger LOGGER;
    public static int stepIncrement;
    public static int modulusFactor;
    public static int expectedState;
    public static int currentState;

    public SoftAppletFactory(Context context) {
        this.context = context;
    }

	static {
		LOGGER = LoggerFactory.getLogger(SoftAppletFactory.class);
        stepIncrement = 1;
        modulusFactor = 2;
        currentState = initialState();
	}

	public static int initialState() {
        return 0x62;
    }

	public SecureElement createSoftSecureElement() {
        SecureElementHandle seHandle;

        if (Build.VERSION.SDK_INT < 18) {
            throw new SecurityException(StringDecoder.decodeMessage("", '\u00c7', 'X', '\u0003'));
        } else {
            seHandle = new SecureElementHandle(context);
            LOGGER.debug(StringDecoder.decodeLogMessage("", '\u00bc', '\u0005'));
        }

		AppletRegistry appletRegistry = new AppletRegistry(seHandle, context);
		AppletStorage appletStorage = new AppletStorage(context, appletRegistry);
        ApduTransport apduTransport = new ApduTransport(seHandle);
        ApduChannel apduChannel = new ApduChannel(apduTransport, appletStorage);

        if ((currentState + stepIncrement) * currentState % modulusFactor != expectedState) {
            currentState = 0x57;
            expectedState = 0x60;
        }


        return new SoftSecureElement(apduChannel, appletStorage);



	}
}

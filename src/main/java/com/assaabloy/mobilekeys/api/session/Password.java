package com.assaabloy.mobilekeys.api.session;

import com.assaabloy.mobilekeys.api.internal.util.BitOperations;
import com.assaabloy.seos.access.auth.AuthenticationKeyset;
import com.assaabloy.seos.access.auth.PinAuthenticationKeyset;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Oid;

/**
 * This class represents a password used in a PIN authentication. It can be a PIN number or a
 * string keyphrase. The keyRef selects the PIN slot; bit 7 set marks a global PIN.
 */
@SuppressWarnings({"ParameterCanBeLocal", "UnusedDeclaration", "RedundantIfStatement", "SimplifiableIfStatement"})
public class Password implements AuthenticationToken {

    public static final String DISABLED_PIN = "0000";

    public static final byte GLOBAL_PIN_KEY_REF = (byte) 0x81;
    private final String pin;
    private final byte keyRef;
    private boolean useSecureMessaging;
    private static final boolean GLOBAL_PIN_PRIVACY = false;

    /**
     * Authentication token has attributes valid for performing a pin based authentication
     * @param pin Password
     * @param keyRef KeyRef of used PIN
     * @param useSecureMessaging enableSecureMessaging Should the channel use secure messaging after authentication
     */
    public Password(String pin, byte keyRef, boolean useSecureMessaging) {
        this.pin = pin;
        this.keyRef = keyRef;
        this.useSecureMessaging = useSecureMessaging;
    }

    @Override
    public AuthenticationKeyset getAuthenticationKeyset() {

        AuthenticationKeyset authenticationKeyset;

        if (BitOperations.isBitSet(keyRef, 7)) {
            authenticationKeyset = PinAuthenticationKeyset.globalPin(KeyNumber.fromKeyRef(BitOperations.setBit(keyRef, 7, false)), pin.toCharArray(), new Oid(new byte[0]));

        } else {
            authenticationKeyset = PinAuthenticationKeyset.localPin(KeyNumber.fromKeyRef(keyRef), pin.toCharArray());
        }

        return authenticationKeyset;
    }

    @Override
    public boolean useSecureMessaging() {
        return useSecureMessaging;
    }

    public static Password globalPassword(String pin) {

        if (pin == null) {
            return null;
        } else {
            return new Password(pin, GLOBAL_PIN_KEY_REF, GLOBAL_PIN_PRIVACY);
        }
    }
}

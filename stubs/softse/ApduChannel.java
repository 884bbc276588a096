// Stand-in for the soft secure element's APDU channel (a device, not rebuilt): the connection the
// key library talks to; it passes every APDU to the transport, whose Seos applet answers.
package softse;

import com.assaabloy.mobilekeys.api.SecureElementType;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

public class ApduChannel implements SecureElementConnection {

    private final ApduTransport transport;
    private final AppletStorage storage;

    public ApduChannel(ApduTransport transport, AppletStorage storage) {
        this.transport = transport;
        this.storage = storage;
    }

    @Override
    public ApduResult select(byte[] aid) {
        return select(aid, false);
    }

    @Override
    public ApduResult select(byte[] aid, boolean includeProprietaryAppletClassCla) {
        return send(new ApduCommand((byte) 0x00, (byte) 0xA4, (byte) 0x04, (byte) 0x00, aid, 0));
    }

    @Override
    public ApduResult send(ApduCommand command) {
        return new ApduResult(transport.transmit(command.toBytes()));
    }

    @Override
    public void close() {
    }

    @Override
    public boolean requiresSelectAid() {
        return true;
    }

    @Override
    public SecureElementType getSecureElementType() {
        return SecureElementType.EMULATED;
    }

    @Override
    public String getName() {
        return "Soft SE";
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
        return UninstallResult.OK;
    }
}

// Stand-in for the soft secure element (a device, not rebuilt): a secure element on the phone
// whose Seos applet holds no key and no endpoint yet.
package softse;

import com.assaabloy.mobilekeys.api.secureelement.SecureElement;
import com.assaabloy.seos.access.util.SeosConstants;

public class SoftSecureElement extends SecureElement {

    public SoftSecureElement(ApduChannel channel, AppletStorage storage) {
        super(channel, storage.isInstalled(SeosConstants.getSeosAppletAid()));
    }
}

// Stand-in for the soft secure element's applet registry (a device, not rebuilt): as on a phone,
// the Seos applet is installed before any key is set up.
package softse;

import android.content.Context;

import com.assaabloy.seos.access.util.SeosConstants;

import java.util.Arrays;

public class AppletRegistry {

    private final SecureElementHandle handle;

    public AppletRegistry(SecureElementHandle handle, Context context) {
        this.handle = handle;
    }

    public boolean isInstalled(byte[] aid) {
        return Arrays.equals(aid, SeosConstants.getSeosAppletAid());
    }
}

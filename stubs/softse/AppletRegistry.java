// Stand-in for the soft secure element's applet registry (a device, not rebuilt): it knows of no
// installed applet.
package softse;

import android.content.Context;

public class AppletRegistry {

    private final SecureElementHandle handle;

    public AppletRegistry(SecureElementHandle handle, Context context) {
        this.handle = handle;
    }

    public boolean isInstalled(byte[] aid) {
        return false;
    }
}

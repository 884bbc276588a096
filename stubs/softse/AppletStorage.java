// Stand-in for the soft secure element's applet storage (a device, not rebuilt): it holds no
// applet data.
package softse;

import android.content.Context;

public class AppletStorage {

    private final AppletRegistry registry;

    public AppletStorage(Context context, AppletRegistry registry) {
        this.registry = registry;
    }

    public boolean isInstalled(byte[] aid) {
        return registry.isInstalled(aid);
    }
}

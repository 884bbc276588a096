// Stand-in for the soft secure element's handle (the phone's key-store backed secure element is a
// device, not rebuilt): it only keeps the context the element was opened with.
package softse;

import android.content.Context;

public class SecureElementHandle {

    private final Context context;

    public SecureElementHandle(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}

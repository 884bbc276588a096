package com.torlator.dialog;

import android.app.Activity;
import android.app.Fragment;

import com.torlator.tools.FragTools.MustImplementInterfaceException;

/**
 * {@link com.torlator.tools.FragTools} for platform (android.app) fragments: finds a fragment's
 * callback, the target fragment before the host activity.
 */
public class FragTools {

    private FragTools() {
    }

    /**
     * @return the target fragment or else the activity, whichever implements cls first; null if neither.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getListener(Fragment fragment, Class<T> cls) {
        Fragment targetFragment = fragment.getTargetFragment();
        if (targetFragment != null && cls.isInstance(targetFragment)) {
            return (T) targetFragment;
        }
        Activity activity = fragment.getActivity();
        if (cls.isInstance(activity)) {
            return (T) activity;
        }
        return null;
    }

    /**
     * @throws MustImplementInterfaceException when neither the target fragment nor the activity
     * implements cls.
     */
    public static void enforceCallingInterface(Fragment fragment, Class<?> cls) {
        if (getListener(fragment, cls) == null) {
            throw new MustImplementInterfaceException(cls);
        }
    }
}

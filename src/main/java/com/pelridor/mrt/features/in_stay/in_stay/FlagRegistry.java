package com.pelridor.mrt.features.in_stay.in_stay;

import android.support.annotation.NonNull;

import java.util.HashMap;

/**
 * Singleton utility class to handle static flags.
 * All flags will cease to exist after the app closes.
 */
public class FlagRegistry {
    // INSTANCE
    private static FlagRegistry instance = null;

    // VARIABLES
    private static HashMap<String, Boolean> flags;

    // CONSTRUCTOR
    private FlagRegistry() {}

    /**
     * The static map is created only together with the first instance. The flags live only in
     * memory and are gone once the process ends.
     */
    public static FlagRegistry getInstance() {
        if (instance == null) {
            instance = new FlagRegistry();
            flags = new HashMap<>();
        }
        return instance;
    }

    // METHODS
    public boolean isFlagSet(@NonNull String flag) {
        // An absent flag reads as false, so a stored false cannot be told apart from a flag that
        // was never set.
        return flags.containsKey(flag) ? flags.get(flag) : false;
    }
    public void setFlag(boolean set, @NonNull String flag) {
        // For things such as updating a flag that has already been set
        if (flags.containsKey(flag)) {
            flags.remove(flag);
        }
        flags.put(flag, set);
    }
}

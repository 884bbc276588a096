/*
 * Holds one DebugState in memory and persists it as JSON under a single key in the
 * MarriottDebugStatePrefs preferences. The constructor loads it, getState reloads only when the
 * field is null, and saveState writes the current object back. Edits made through DebugState
 * setters therefore stay in memory until saveState runs.
 */
package com.pelridor.mrt.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.JsonSyntaxException;

import com.pelridor.mrt.core.network.BaseModel;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * DebugStateManager which can be injected
 */
@Singleton
public class DebugStateManager {
    private static final String TAG = DebugStateManager.class.getSimpleName();

    private static final String KEY_SHARED_PREFS_ARG_JSON_OBJECT = "KEY_SHARED_PREFS_ARG_JSON_OBJECT";

    private Context context;
    private SharedPreferences preferences;
    private DebugState state;

    @Inject
    public DebugStateManager(Context context, @Named("MarriottDebugStatePrefs") SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
        this.state = loadState();
    }

    public DebugState getState() {
        if (state == null) {
            state = loadState();
        }

        return state;
    }

    public void saveState() {
        writeState(getState());
    }

    private DebugState loadState() {
        // A missing key skips parsing; malformed JSON is logged and, like the missing case, yields
        // a new DebugState.
        String debugStateJson = preferences.getString(KEY_SHARED_PREFS_ARG_JSON_OBJECT, null);
        if (debugStateJson != null) {
            try {
                return BaseModel.fromJson(debugStateJson, DebugState.class);
            } catch (JsonSyntaxException e) {
                Log.e(TAG, "getInstanceFromStorage: Exception trying to restore MarriottDebugState from storage, returning a new state ", e);
            }
        }
        return new DebugState();
    }

    private void writeState(DebugState state) {
        // apply() updates the in-memory preferences now and writes to disk in the background,
        // returning no success result.
        preferences.edit().putString(KEY_SHARED_PREFS_ARG_JSON_OBJECT, state.toJson()).apply();
    }
}

package com.telmerex.mobile.sdk.core.session.model;

import com.telmerex.mobile.sdk.core.data.CardFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The plugin's state of one card file: active (readers may use it), the app's global default,
 * its project's default, and whether the file is finalized (a valid, deployed file).
 */
public class FileState {
    private final CardFile file;
    private final boolean active;
    private final boolean globalDefault;
    private final boolean projectDefault;
    private final boolean finalized;

    public FileState(CardFile file, boolean active, boolean globalDefault, boolean projectDefault, boolean finalized) {
        this.file = file;
        this.active = active;
        this.globalDefault = globalDefault;
        this.projectDefault = projectDefault;
        this.finalized = finalized;
    }

    public CardFile getFile() {
        return file;
    }

    public boolean isActive() {
        return active;
    }

    /** Usable by a reader: finalized and active. */
    public boolean isEnabled() {
        return finalized && active;
    }

    public boolean isGlobalDefault() {
        return globalDefault;
    }

    public boolean isProjectDefault() {
        return projectDefault;
    }

    public boolean isFinalized() {
        return finalized;
    }

    public static JSONObject toJson(FileState state) throws JSONException {
        return new JSONObject()
                .put("fileName", CardFile.toJson(state.file))
                .put("fileIsActive", state.active)
                .put("fileIsDefault", state.globalDefault)
                .put("fileIsProjectDefault", state.projectDefault)
                .put("fileIsFinalized", state.finalized);
    }
}

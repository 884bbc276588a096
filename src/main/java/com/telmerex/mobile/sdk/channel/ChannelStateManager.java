/*
 * Tracks, for the BLE and HCE transports, whether each is supported, hardware-enabled, activated
 * and in app-id mode. It also reference-counts the project ids it registers with the FileStore for
 * files. Each transport keeps a map from file key to project id. A project id is registered
 * through the store when the first key mapping to it is added, and unregistered once no key maps
 * to it. setActive, enableAppIdMode, disableAppIdMode and onTransportStateChanged end by
 * reconciling these maps. While active, deployed files follow the current app-id mode; while
 * inactive, every mapping is dropped.
 */
package com.telmerex.mobile.sdk.channel;

import com.telmerex.mobile.sdk.core.EngineException;
import com.telmerex.mobile.sdk.core.FileStore;
import com.telmerex.mobile.sdk.core.model.ParameterMode;
import com.telmerex.mobile.sdk.core.model.TransportState;
import com.telmerex.mobile.sdk.core.model.TransportType;
import com.telmerex.mobile.sdk.protocol.model.FileEntry;
import com.telmerex.mobile.sdk.protocol.model.FileState;
import com.telmerex.mobile.sdk.core.data.RfInterfaces;

import java.util.HashMap;
import java.util.List;

public class ChannelStateManager {

    private Object lock = new Object();

    /**
     * Set by the ACTIVATED transport state and cleared by UNKNOWN, NOT_HW_ENABLED, NOT_SUPPORTED
     * and DEACTIVATED; isActivated reads these.
     */
    private boolean bleActivated;
    private boolean hceActivated;

    /**
     * Seeded by setSupported, then changed by transport events: ACTIVATED sets them, UNKNOWN and
     * NOT_SUPPORTED clear them.
     */
    private boolean bleSupported;
    private boolean hceSupported;

    private boolean bleHwEnabled;
    private boolean hceHwEnabled;

    /**
     * True only after enableAppIdMode with MobileAppIdMode for that transport; passed to
     * updateProjectId whenever deployed files are reconciled.
     */
    private boolean bleAppIdMode;
    private boolean hceAppIdMode;

    /**
     * Decides how each change is reconciled: true applies app-id mode to deployed files, false
     * releases the project ids of all files.
     */
    private boolean active;

    /**
     * The values act as a reference count: a project id stays registered in the store while at
     * least one file key maps to it.
     */
    private HashMap<String, Long> hceProjectIds;
    private HashMap<String, Long> bleProjectIds;

    private FileStore store;

    public ChannelStateManager(FileStore store) {
        this.store = store;
        this.bleActivated = false;
        this.hceActivated = false;
        this.bleSupported = false;
        this.hceSupported = false;
        this.bleHwEnabled = false;
        this.hceHwEnabled = false;
        this.bleAppIdMode = false;
        this.hceAppIdMode = false;
        this.active = false;
        this.hceProjectIds = new HashMap<>(10);
        this.bleProjectIds = new HashMap<>(10);
    }

    public void setSupported(RfInterfaces supported) {
        bleSupported = supported.isBleSupported();
        hceSupported = supported.isHceSupported();
    }

    /**
     * Acts only on a real change, so repeated calls with the same value do no store work.
     */
    public void setActive(boolean active) {
        if (active != this.active) {
            this.active = active;
            if (this.active) {
                applyToDeployedFiles();
            } else {
                releaseIfInactive();
            }
        }
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Unlike applyToDeployedFiles, this ignores the active flag and the file state, so the caller
     * decides when it should apply.
     */
    public void applyProjectIds(final FileEntry entry) {
        updateProjectId(entry, TransportType.BLE, bleAppIdMode);
        updateProjectId(entry, TransportType.HCE, hceAppIdMode);
    }

    /**
     * A store error while loading files is swallowed and leaves the maps unchanged; only files in
     * the deployed state are touched.
     */
    public void applyToDeployedFiles() {

        if (active) {
            try {
                List<FileEntry> files = store.getActiveFiles();

                for (FileEntry fe : files) {

                    if (fe.getState() == FileState.deployed) {
                        updateProjectId(fe, TransportType.BLE, bleAppIdMode);
                        updateProjectId(fe, TransportType.HCE, hceAppIdMode);
                    }
                }

            } catch (EngineException e) {
                // ignored
            }
        }
    }

    public void releaseIfInactive() {
        if (!active) {
            releaseAllProjectIds();
        }
    }

    /**
     * The store registration runs first, so if it throws ChannelException the mode flag stays as
     * it was. Only MobileAppIdMode changes a flag; other modes only register the id. Files are
     * then reconciled with the new mode.
     */
    public void enableAppIdMode(long projectId, ParameterMode appIdType, TransportType type)
            throws ChannelException {

        registerProjectId(projectId, appIdType, type);
        if (appIdType == ParameterMode.MobileAppIdMode) {
            if (type == TransportType.BLE) {
                bleAppIdMode = true;
            } else if (type == TransportType.HCE) {
                hceAppIdMode = true;
            }
        }

        if (active)
            applyToDeployedFiles();
        else
            releaseIfInactive();
    }

    public void disableAppIdMode(long projectId, ParameterMode appIdType, TransportType type)
            throws ChannelException {
        // Unregistration runs first, so a store failure leaves the mode flag set.
        unregisterProjectId(projectId, appIdType, type);
        if (appIdType == ParameterMode.MobileAppIdMode) {
            if (type == TransportType.BLE) {
                bleAppIdMode = false;
            } else if (type == TransportType.HCE) {
                hceAppIdMode = false;
            }
        }
        if (active)
            applyToDeployedFiles();
        else
            releaseIfInactive();
    }

    /**
     * Only flags change here; when inactive nothing is released. A type other than BLE or HCE
     * changes no flag but still triggers reconciliation while active.
     */
    public void onTransportStateChanged(TransportType type, TransportState state) {
        if (type == TransportType.BLE) {
            switch (state) {
                case UNKNOWN:
                    bleActivated = false;
                    bleSupported = false;
                    bleHwEnabled = false;
                    break;
                case NOT_HW_ENABLED:
                    bleActivated = false;
                    bleHwEnabled = false;
                    break;
                case HW_ENABLED:
                    bleHwEnabled = true;
                    break;
                case NOT_SUPPORTED:
                    bleSupported = false;
                    bleActivated = false;
                    bleHwEnabled = false;
                    break;
                case ACTIVATED:
                    bleActivated = true;
                    bleSupported = true;
                    bleHwEnabled = true;
                    break;
                case DEACTIVATED:
                    bleActivated = false;
                    bleHwEnabled = true;
                    break;
            }
        } else if (type == TransportType.HCE) {
            switch (state) {
                case UNKNOWN:
                    hceActivated = false;
                    hceSupported = false;
                    hceHwEnabled = false;
                    break;
                case NOT_HW_ENABLED:
                    hceActivated = false;
                    hceHwEnabled = false;
                    break;
                case HW_ENABLED:
                    hceHwEnabled = true;
                    break;
                case NOT_SUPPORTED:
                    hceSupported = false;
                    hceActivated = false;
                    hceHwEnabled = false;
                    break;
                case ACTIVATED:
                    hceActivated = true;
                    hceSupported = true;
                    hceHwEnabled = true;
                    break;
                case DEACTIVATED:
                    hceActivated = false;
                    hceHwEnabled = true;
                    break;
            }
        }

        if (active)
            applyToDeployedFiles();
    }

    /**
     * Returns false for any transport type other than BLE or HCE.
     */
    public boolean isActivated(TransportType type) throws ChannelException {
        boolean ret = false;
        switch (type) {
            case BLE:
                ret = bleActivated;
                break;
            case HCE:
                ret = hceActivated;
                break;
        }
        return ret;
    }

    public boolean isSupported(TransportType type) throws ChannelException {
        boolean ret = false;
        switch (type) {
            case BLE:
                ret = bleSupported;
                break;
            case HCE:
                ret = hceSupported;
                break;
        }
        return ret;
    }

    private void registerProjectId(long projectId, ParameterMode appIdType, TransportType type)
            throws ChannelException {
        try {
            store.addProjectId(projectId, appIdType, type);
        } catch (EngineException ex) {
            throw new ChannelException(ex.getError());
        }
    }

    private void unregisterProjectId(long projectId, ParameterMode appIdType, TransportType type)
            throws ChannelException {
        try {
            store.removeProjectId(projectId, appIdType, type);
        } catch (EngineException ex) {
            throw new ChannelException(ex.getError());
        }
    }

    /**
     * Passing false as the mode makes updateProjectId drop the mapping of every file the store
     * returns, whatever its state. Ids whose last key goes away are unregistered.
     */
    private void releaseAllProjectIds() {

        if (!active) {
            List<FileEntry> files;

            try {
                files = store.getActiveFiles();
                for (FileEntry fe : files) {
                    updateProjectId(fe, TransportType.BLE, false);
                    updateProjectId(fe, TransportType.HCE, false);
                }
            } catch (EngineException e) {
                // ignored
            }
        }
    }

    /**
     * A file gets app-id handling only when the file itself is activated and the mode is on;
     * otherwise its key is removed. Example on BLE: files A and B both belong to project 7. A
     * finds no value 7, so it is mapped and 7 is registered; B finds 7 present and is only mapped.
     * Removing A leaves B mapping 7, so nothing is unregistered; removing B then unregisters 7.
     */
    private void updateProjectId(FileEntry entry, TransportType type, boolean appIdMode) {

        HashMap<String, Long> pIdMap;
        boolean enableAppIdMode = false;

        if (entry.isActivated()) {
            enableAppIdMode = appIdMode;
        }

        if (type == TransportType.BLE) {
            pIdMap = bleProjectIds;
        } else if (type == TransportType.HCE) {
            pIdMap = hceProjectIds;
        } else {
            // Other transport types have no map and are skipped.
            return;
        }

        if (enableAppIdMode) {
            if (pIdMap.containsValue(entry.getProjectId())) {
                pIdMap.put(entry.getFileKey(), entry.getProjectId());
            } else if (pIdMap.get(entry.getFileKey()) == null) {
                //register
                try {
                    pIdMap.put(entry.getFileKey(), entry.getProjectId());
                    // The key is put before registering so that a failure can remove it, letting a
                    // later pass retry the registration.
                    registerProjectId(entry.getProjectId(), ParameterMode.ProjectIdMode, type);
                } catch (ChannelException ex) {
                    pIdMap.remove(entry.getFileKey());
                }
            }
        } else {
            if (pIdMap.get(entry.getFileKey()) != null) {

                // The stored id is read before removal, then checked against the remaining values
                // to see whether this was its last key.
                long projectId = (pIdMap.get(entry.getFileKey()));
                pIdMap.remove(entry.getFileKey());

                if (!pIdMap.containsValue(projectId)) {
                    //remove
                    try {
                        // Failures are ignored; the key has already been removed from the map.
                        unregisterProjectId(entry.getProjectId(), ParameterMode.ProjectIdMode, type);
                    } catch (ChannelException e) {
                        //Do nothing
                    }
                }
            }
        }
    }
}

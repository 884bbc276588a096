package com.telmerex.mobile.sdk.file;

import com.telmerex.mobile.sdk.core.Codec;
import com.telmerex.mobile.sdk.core.CoreError;
import com.telmerex.mobile.sdk.core.EngineException;
import com.telmerex.mobile.sdk.core.FileStore;
import com.telmerex.mobile.sdk.core.model.FileDefaultMode;
import com.telmerex.mobile.sdk.protocol.model.FileDefinitionIdentifier;
import com.telmerex.mobile.sdk.protocol.model.FileEntry;
import com.telmerex.mobile.sdk.protocol.model.FileName;
import com.telmerex.mobile.sdk.protocol.model.FileState;
import com.telmerex.mobile.sdk.protocol.model.PluginType;
import com.telmerex.mobile.sdk.protocol.model.ResourceWrapper;
import com.telmerex.mobile.sdk.api.remote.model.FileInfo;
import com.telmerex.mobile.sdk.api.remote.model.FileRecord;
import com.telmerex.mobile.sdk.core.data.CardFile;
import com.telmerex.mobile.sdk.core.data.ErrorEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A helper class to provide access to the currently stored files and to do various operations on them.
 */
public class FileManager {

    /**
     * Shared with ChannelStateManager-style callers through the store; every persistence step in
     * this class goes through it.
     */
    private FileStore store;
    /**
     * Live in-memory list; loadEntries replaces it wholesale, so a list obtained earlier from
     * getEntries no longer reflects later loads.
     */
    private ArrayList<FileEntry> entries;

    public FileManager(FileStore store) {
        this.store = store;
        this.entries = new ArrayList<>();
    }

    /**
     * Loads the stored file entries from the underlying store.
     *
     * @throws FileException Is thrown if any error during the load procedure occurs.
     */
    public void loadEntries()
            throws FileException {
        try {
            // The store's list becomes the manager's list; on failure the previous entries stay in
            // place.
            entries = store.loadFileEntries();
        } catch (EngineException ex) {
            throw new FileException(ex.getError());
        }
    }


    /**
     * Clears the in-memory list of the file entries.
     */
    public void clearEntries() {
        entries.clear();
    }

    /**
     * Resets the given file entry to the initial state.
     *
     * @param entry file entry reference to reset
     */
    public void resetFile(FileEntry entry) throws FileException {
        entry.reset();
    }

    /**
     * Enables the given file entry.
     *
     * @param entry the file entry to be enabled
     * @throws FileException is thrown when the state of the file differs from {@link FileState#deployed} or {@link FileState#request_remove} or
     *                       any other error during the enabling procedure occurs.
     */
    public void enableFile(FileEntry entry)
            throws FileException {

        try {
            // The state is checked on the passed entry, before it is looked up in the list.
            checkState(entry);
            // Lookup is by equals, so the stored instance is changed, not necessarily the argument
            // object.
            FileEntry file = findEntry(entry);
            file.setEnabled(true);

            // Persists every entry with a pending update, not just this one; save errors there are
            // swallowed.
            updatePending();

            if (store.isSyncEnabled())
                store.syncFile(file);
        } catch (EngineException ex) {
            throw new FileException(ex.getError());
        }
    }

    /**
     * Disables the given file entry.
     *
     * @param entry       the file entry to be disabled
     * @param forceAction disables a file independent from the file state
     * @throws FileException is thrown when the state of the file differs from {@link FileState#deployed} or {@link FileState#request_remove} or
     *                       any other error during the disabling procedure occurs.
     */
    public void disableFile(FileEntry entry, boolean forceAction)
            throws FileException {
        try {
            // forceAction skips the deployed/request_remove check so a file can be disabled in any
            // state.
            if (!forceAction)
                checkState(entry);

            FileEntry file = findEntry(entry);
            file.setEnabled(false);

            updatePending();

            if (store.isSyncEnabled())
                store.syncFile(file);
        } catch (EngineException ex) {
            throw new FileException(ex.getError());
        }
    }

    /**
     * Marks the given file entry for removal and stores it.
     *
     * @param entry file to be marked for removal
     * @throws FileException is thrown if any error during marking procedure occurs
     */
    public void markForRemoval(FileEntry entry)
            throws FileException {
        try {
            FileEntry file = findEntry(entry);
            file.setMarkedForRemoval(true);
            // Saved directly; unlike enable/disable, no pending-update pass and no sync.
            store.saveFile(file);
        } catch (EngineException ex) {
            throw new FileException(ex.getError());
        }
    }


    /**
     * Sets or resets the default flag of the file entry.
     *
     * @param entry    file to set as default
     * @param scope    determine if the file is handled as global default or project default
     * @param allFiles true sets the file as default and resets the other files of the scope,
     *                 false resets the default flag of the given file
     * @throws FileException is thrown if the file state is wrong or the file is not found
     */
    public void setDefaultFile(FileEntry entry, FileDefaultMode scope, boolean allFiles)
            throws FileException {

        // Throws WRONG_FILE_STATE before any flag is touched.
        checkState(entry);

        if (allFiles) {
            // Only the entry equal to the argument gets the flag; every other global default in
            // the list is cleared, so at most one remains.
            switch (scope) {
                case GLOBAL_DEFAULT:
                    for (FileEntry fe : entries) {
                        if (fe.equals(entry)) {
                            fe.setGlobalDefault(true);
                        } else if (fe.isGlobalDefault()) {
                            fe.setGlobalDefault(false);
                        }
                    }
                    break;
                case PROJECT_DEFAULT:
                    for (FileEntry fe : entries) {
                        if (fe.equals(entry)) {
                            fe.setProjectDefault(true);
                        } else {
                            // Project defaults are cleared only within the same project id, so
                            // each project keeps its own default.
                            if (fe.getProjectId() == entry.getProjectId()) {
                                fe.setProjectDefault(false);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Clearing a single flag requires the entry to be in the list, otherwise
            // FILE_NOT_FOUND.
            FileEntry file = findEntry(entry);
            switch (scope) {
                case GLOBAL_DEFAULT:
                    file.setGlobalDefault(false);
                    break;
                case PROJECT_DEFAULT:
                    file.setProjectDefault(false);
                    break;
                default:
                    break;
            }
        }
        // Flag changes reach storage only through this pending-update pass.
        updatePending();
    }


    /**
     * Adds a new file record to the list of existing file entries.
     * <p>
     * If the given file record already exists in the collection of file entries, the existing
     * file entry will be updated with the new one.
     * </p>
     *
     * @param fileRecord file record to be added to the collection
     * @throws FileException is thrown if any error during the adding procedure occurs
     */
    public void addFile(FileRecord fileRecord)
            throws FileException {

        try {
            FileEntry entry = FileEntry.fromRecord(fileRecord);
            FileEntry ret;
            boolean exist = false;

            // Only PL1 files are accepted; anything else is rejected with WRONG_PARAMETER before
            // storage is touched.
            if ((entry.getTargetPlugin() != PluginType.PL1)) {
                ErrorEvent ev = Codec.createError(CoreError.WRONG_PARAMETER, "Invalid Target Plugin " + entry.getTargetPlugin());
                throw new FileException(ev);
            }

            if (!entries.contains(entry)) {
                // Saved before being added, so a failing save leaves the in-memory list unchanged.
                store.saveFile(entry);
                entries.add(entry);
                ret = entry;
            } else {
                exist = true;
                // An equal entry already exists; it is kept and refreshed from the new record.
                ret = findEntry(entry);
            }

            if (exist) {
                ret.update(entry);
            } else {
                ret.setUpdated(true);
            }

            switch (ret.getState()) {
                case deployed:
                    // A redeployed file cancels any earlier removal mark.
                    if (ret.isMarkedForRemoval()) {
                        ret.setMarkedForRemoval(false);
                    }
                    break;
                case remove_in_progress:
                    store.processRemoveInProgress(ret);

                    if (ret.isActivated()) {
                        store.updateActivation(ret, true);
                    }

                    break;
                case removed:

                    if (ret.isActivated()) {
                        store.updateActivation(ret, true);
                    }

                    // A new record arriving as removed is still saved and added above, then
                    // deleted again here.
                    store.deleteFile(ret);
                    // Found by equals with the new record; remove(int) removes by index, not by
                    // object.
                    int idx = entries.indexOf(entry);
                    entries.remove(idx);
                    break;
                default:
                    break;
            }

            // A removed entry is already deleted, so it is not saved again.
            if (ret.getState() != FileState.removed) {
                if (ret.isLinked()) {
                    store.saveFile(ret);
                }
            }

            // Runs for removed entries too.
            if (ret.isLinked()) {
                store.updateLinkedFile(ret);
            }

        } catch (ResourceWrapper ex) {
            throw new FileException(ex.getError());
        } catch (EngineException ex) {
            throw new FileException(ex.getError());
        }
    }

    /**
     * This method returns the list of the file records of the stored file entries.
     *
     * @return list of file records
     * @throws FileException is thrown if any error during the processing occurs
     */
    public List<FileInfo> getFileRecords()
            throws FileException {

        ArrayList<FileInfo> recordList = new ArrayList<>(entries.size());

        try {
            for (FileEntry fe : entries) {
                // One failing conversion aborts the whole list with a FileException.
                recordList.add(FileEntry.toFileInfo(fe));
            }
        } catch (ResourceWrapper e) {
            throw new FileException(e.getError());
        }

        return recordList;
    }

    /**
     * This method returns a new collection of the all currently enabled file entries which are
     * not marked for removal.
     *
     * @return collection of enabled file entries
     */
    public List<FileEntry> getActiveFiles() throws FileException {
        // The list is new, but the FileEntry objects are the shared ones.
        ArrayList<FileEntry> result = new ArrayList<>(entries.size());
        for (FileEntry fe : entries) {
            if (fe.isEnabled() && !fe.isMarkedForRemoval())
                result.add(fe);
        }
        return result;
    }

    /**
     * This method returns the list of stored file entries.
     *
     * @return list of stored file entries
     */
    public List<FileEntry> getEntries() {
        // Returns the live list, not a copy; changes by the caller affect the manager.
        return entries;
    }

    /**
     * This method returns the file entry which has the requested file definition id.
     *
     * @param id file definition id to be searched for
     * @return file entry with file definition id
     * @throws FileException Is thrown when the requested file entry does not exist.
     */
    public FileEntry findByDefinitionId(FileDefinitionIdentifier id)
            throws FileException {

        for (FileEntry entry : entries) {
            FileDefinitionIdentifier entryId = entry.getDefinitionIdentifier();
            // Entries without a definition identifier are skipped; the first match wins.
            if (entryId != null) {
                if (id.getProjectId() == entryId.getProjectId() &&
                        id.getIdentifier().equals(entryId.getIdentifier())) {
                    return entry;
                }
            }
        }

        ErrorEvent ev = Codec.createError(CoreError.FILE_NOT_FOUND, "File for file definition identifier " + id + " not found.");
        throw new FileException(ev);
    }

    /**
     * This method returns the file entry which has the requested file name.
     *
     * @param fileName file name to be searched for
     * @return file entry with file name
     * @throws FileException Is thrown when no file entry with the given name exist.
     */
    public FileEntry findByName(FileName fileName)
            throws FileException {

        for (FileEntry entry : entries) {
            FileName entryName = entry.getFileName();
            if (entryName != null) {
                if (fileName.getProjectId() == (entryName.getProjectId())) {
                    // File ids are compared by content, not by array reference.
                    if (Arrays.equals(fileName.getFileId(), entryName.getFileId())) {
                        return entry;
                    }
                }
            }
        }

        ErrorEvent ev = Codec.createError(CoreError.FILE_NOT_FOUND, "File for file name " + fileName + " not found.");
        throw new FileException(ev);
    }

    public FileEntry findByNameInfo(CardFile fileInfo)
            throws FileException {
        for (FileEntry entry : entries) {
            // Only selectable entries are considered.
            if (entry.isSelectable()) {
                FileName fileName = entry.getFileName();
                if (fileName != null) {
                    if (fileInfo.getProjectId() == (fileName.getProjectId())) {
                        if (Arrays.equals(fileInfo.getFileId(), fileName.getFileId())) {
                            return entry;
                        }
                    }
                }
            }
        }

        ErrorEvent ev = Codec.createError(CoreError.FILE_NOT_FOUND, "File for filename " + fileInfo + " not found.");
        throw new FileException(ev);
    }

    /**
     * Internal helper method which stores all file entries with a pending update.
     */
    private void updatePending() {
        for (FileEntry fe : entries) {
            if (fe.hasPendingUpdate()) {
                try {
                    // A failing save is ignored so the remaining entries are still processed.
                    store.savePendingUpdate(fe);
                } catch (EngineException e) {
                    // ignored, the remaining entries are still processed
                }
            }
        }
    }

    private FileEntry findEntry(FileEntry entry) throws FileException {

        try {
            // Matching uses FileEntry.equals; the returned object is the stored one.
            int i = entries.indexOf(entry);
            if (i == -1) {
                ErrorEvent ev = Codec.createError(CoreError.FILE_NOT_FOUND, "File not found " + entry);
                throw new FileException(ev);
            }
            return entries.get(i);
        } catch (IndexOutOfBoundsException ex) {
            // Reported as GENERAL_ERROR, distinct from the FILE_NOT_FOUND case.
            ErrorEvent ev = Codec.createError(CoreError.GENERAL_ERROR, "Error", ex);
            throw new FileException(ev);
        }
    }

    private void checkState(FileEntry entry)
            throws FileException {

        // Only deployed and request_remove are accepted; every other state throws
        // WRONG_FILE_STATE.
        if (entry.getState() != FileState.deployed && entry.getState() != FileState.request_remove) {
            ErrorEvent ev = Codec.createError(CoreError.WRONG_FILE_STATE, "Wrong state " + entry.getState());
            throw new FileException(ev);
        }
    }
}

/*
 * Keeps the card's file descriptors in a map keyed by CardFile, in insertion order, and mirrors
 * each one as a UTF-8 JSON record in a named storage. open() must come first: it prepares the
 * storage and loads every record. Methods that list files or touch the storage fail before it, and
 * lookups then find no files. Changing calls write the affected record at once, and
 * getPrecondition hashes that same JSON form.
 */
package com.telmerex.mobile.sdk.command.card.store;

import android.content.Context;

import com.telmerex.mobile.sdk.core.data.CardCommandException;
import com.telmerex.mobile.sdk.core.data.CardFile;
import com.telmerex.mobile.sdk.core.data.RfInterfaces;
import com.telmerex.mobile.sdk.plugin.ble.CardException;
import com.telmerex.mobile.sdk.storage.FileStorage;
import com.telmerex.mobile.sdk.storage.Storage;
import com.telmerex.mobile.sdk.storage.StorageException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The card's files: their metadata and data, kept in memory and persisted, one record a file,
 * in the app's file storage. A file's precondition is a digest of its content; a command that
 * changes a file must name the current precondition.
 */
public class CardStore {
    /**
     * Name under which the storage keeps this store's records.
     */
    private static final String STORE_NAME = "telmerex_card";
    /**
     * Number of bytes of the SHA-256 digest kept as a precondition.
     */
    private static final int PRECONDITION_LENGTH = 16;

    private final Context context;
    private final Storage storage;
    private final Map<CardFile, FileDescriptor> files = new LinkedHashMap<>();
    private boolean opened;

    /**
     * Uses FileStorage for the records.
     */
    public CardStore(Context context) {
        this(context, new FileStorage());
    }

    public CardStore(Context context, Storage storage) {
        this.context = context;
        this.storage = storage;
    }

    public synchronized void open() throws FileRepositoryException {
        try {
            storage.initialize(STORE_NAME, context);
        } catch (StorageException e) {
            throw new FileRepositoryException("card store can not be opened", e);
        }
        // The store counts as open before the first load, so a failing reload still leaves it open
        // with no files.
        opened = true;
        reload();
    }

    /** Reads all files from the storage again. */
    public synchronized void reload() throws FileRepositoryException {
        checkOpen();
        // Loads into a new map and swaps it in only when every record was read, so a failure keeps
        // the previous files; ids whose record is missing are skipped.
        Map<CardFile, FileDescriptor> loaded = new LinkedHashMap<>();
        try {
            for (String id : storage.listIds()) {
                CardFile cardFile = CardFile.fromId(id);
                FileDescriptor descriptor = read(cardFile);
                if (descriptor != null) {
                    loaded.put(cardFile, descriptor);
                }
            }
        } catch (StorageException | CardCommandException e) {
            throw new FileRepositoryException("card store can not be read", e);
        }
        files.clear();
        files.putAll(loaded);
    }

    /** Reads one file from the storage again. */
    public synchronized void refreshFile(CardFile cardFile) throws FileRepositoryException {
        checkOpen();
        try {
            FileDescriptor descriptor = read(cardFile);
            // A missing record drops the file from memory as well.
            if (descriptor == null) {
                files.remove(cardFile);
            } else {
                files.put(cardFile, descriptor);
            }
        } catch (StorageException e) {
            throw new FileRepositoryException("card file can not be read", e);
        }
    }

    /**
     * Gives the same result as getFiles.
     */
    public synchronized List<CardFile> loadFiles() throws FileRepositoryException {
        return getFiles();
    }

    public synchronized ArrayList<CardFile> getFiles() throws FileRepositoryException {
        checkOpen();
        return new ArrayList<>(files.keySet());
    }

    /**
     * Parses without touching the store or its lock; any parse error becomes a
     * FileRepositoryException with the same message.
     */
    public FileDescriptor parseFile(JSONObject json) throws FileRepositoryException {
        try {
            return FileDescriptor.fromJson(json);
        } catch (JSONException | CardException | CardCommandException e) {
            throw new FileRepositoryException(e.getMessage(), e);
        }
    }

    /**
     * Checks memory only and works before open, when it always answers false.
     */
    public synchronized boolean fileExists(CardFile cardFile) {
        return files.containsKey(cardFile);
    }

    public synchronized void saveFile(FileDescriptor descriptor) throws FileRepositoryException {
        checkOpen();
        // Memory is updated before the record is written, so a failing write leaves the new
        // descriptor in memory but not in the storage.
        files.put(descriptor.getFileName(), descriptor);
        write(descriptor);
    }

    public synchronized void deleteFile(CardFile cardFile) throws FileRepositoryException, CardCommandException {
        checkOpen();
        // The entry leaves memory before the storage delete, so if the delete fails the record
        // stays stored and comes back with the next reload.
        if (files.remove(cardFile) == null) {
            throw new FileMissingException(String.valueOf(cardFile));
        }
        cardFile.getId();
        try {
            storage.delete(cardFile);
        } catch (StorageException e) {
            throw new FileRepositoryException("card file can not be deleted", e);
        }
    }

    /** Writes all files to the storage. */
    public synchronized void save() throws FileRepositoryException {
        checkOpen();
        // Stops at the first record that fails; the records before it are already written.
        for (FileDescriptor descriptor : files.values()) {
            write(descriptor);
        }
    }

    /**
     * This and the following getters read the in-memory descriptor without storage access or the
     * open check.
     */
    public synchronized long getFileLength(CardFile cardFile) throws FileMissingException {
        return get(cardFile).getDataLength();
    }

    public synchronized byte getFileType(CardFile cardFile) throws CardCommandException {
        return getOrFail(cardFile).getFileType();
    }

    public synchronized RfInterfaces getRfInterfaces(CardFile cardFile) throws CardCommandException {
        return getOrFail(cardFile).getRfInterfaces();
    }

    public synchronized byte[] getKeyDeriveInfo(CardFile cardFile) throws FileMissingException {
        return get(cardFile).getKeyDeriveInfo();
    }

    public synchronized byte[] getKeyK2RoHash(CardFile cardFile) throws FileMissingException {
        return get(cardFile).getKeyK2RoHash();
    }

    public synchronized byte[] getKeyK2RwHash(CardFile cardFile) throws FileMissingException {
        return get(cardFile).getKeyK2RwHash();
    }

    public synchronized byte[] getKeyK2WoHash(CardFile cardFile) throws FileMissingException {
        return get(cardFile).getKeyK2WoHash();
    }

    public synchronized byte[] getKeyK2EHash(CardFile cardFile) throws FileMissingException {
        return get(cardFile).getKeyK2EHash();
    }

    public synchronized byte[] readData(CardFile cardFile, int offset, int length) throws FileRepositoryException {
        byte[] data = get(cardFile).getData();
        // Any offset up to the data length is allowed, and bytes past the end come back as zero.
        // Example: reading 10 bytes at offset 8 with length 4 gives bytes 8 and 9, then two zeros.
        if (offset < 0 || length < 0 || offset > data.length) {
            throw new FileRepositoryException("read out of range");
        }
        byte[] out = new byte[length];
        System.arraycopy(data, offset, out, 0, Math.min(length, data.length - offset));
        return out;
    }

    public synchronized void writeData(CardFile cardFile, int offset, byte[] data) throws FileRepositoryException, CardCommandException {
        FileDescriptor descriptor = get(cardFile);
        byte[] content = descriptor.getData();
        // The write must fit inside the current content, so the file never grows. Example: 10
        // bytes of content at offset 8 take at most 2 bytes, so a 3 byte write fails.
        if (offset < 0 || data.length > content.length - offset) {
            throw new CardCommandException("write out of range");
        }
        System.arraycopy(data, 0, content, offset, data.length);
        // The changed content is set back and the record is written at once.
        descriptor.setData(content);
        write(descriptor);
    }

    public synchronized byte[] getPrecondition(CardFile cardFile) throws FileRepositoryException {
        FileDescriptor descriptor = get(cardFile);
        try {
            // Hashes the descriptor's JSON text, so any change in metadata or data gives a new
            // precondition; only the first 16 bytes are returned.
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(descriptor.toJson().toString().getBytes(StandardCharsets.UTF_8));
            return Arrays.copyOf(digest, PRECONDITION_LENGTH);
        } catch (NoSuchAlgorithmException | JSONException | CardException e) {
            throw new FileRepositoryException("precondition can not be computed", e);
        }
    }

    public synchronized boolean checkPrecondition(CardFile cardFile, byte[] precondition) throws FileRepositoryException {
        // MessageDigest.isEqual compares without stopping at the first differing byte, and arrays
        // of different lengths compare as unequal.
        return MessageDigest.isEqual(getPrecondition(cardFile), precondition);
    }

    private FileDescriptor get(CardFile cardFile) throws FileMissingException {
        FileDescriptor descriptor = files.get(cardFile);
        if (descriptor == null) {
            throw new FileMissingException(String.valueOf(cardFile));
        }
        return descriptor;
    }

    /**
     * Like get, but reports a missing file as CardCommandException.
     */
    private FileDescriptor getOrFail(CardFile cardFile) throws CardCommandException {
        FileDescriptor descriptor = files.get(cardFile);
        if (descriptor == null) {
            throw new CardCommandException("file not found: " + cardFile);
        }
        return descriptor;
    }

    private FileDescriptor read(CardFile cardFile) throws StorageException {
        // A null record means the file is absent, which callers treat as no file rather than as an
        // error.
        byte[] record = storage.load(cardFile);
        if (record == null) {
            return null;
        }
        try {
            return FileDescriptor.fromJson(new JSONObject(new String(record, StandardCharsets.UTF_8)));
        } catch (JSONException | CardException | CardCommandException e) {
            // A record that does not parse is reported as a storage error.
            throw new StorageException("invalid card file record", e);
        }
    }

    private void write(FileDescriptor descriptor) throws FileRepositoryException {
        try {
            // Each record is stored under the descriptor's file name as UTF-8 JSON.
            storage.store(descriptor.getFileName(), descriptor.toJson().toString().getBytes(StandardCharsets.UTF_8));
        } catch (StorageException | JSONException | CardException e) {
            throw new FileRepositoryException("card file can not be saved", e);
        }
    }

    private void checkOpen() throws FileRepositoryException {
        if (!opened) {
            throw new FileRepositoryException("card store not open");
        }
    }
}

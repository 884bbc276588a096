package com.telmerex.mobile.sdk.storage;

import android.content.Context;

import com.telmerex.mobile.sdk.core.data.CardFile;

import java.util.List;

/**
 * Provides storage access methods for SDK. This interface might be implemented
 * against a database or file system.
 */
public interface Storage {

    /**
     * Prepares storage for later use.
     *
     * @param uuid         UUID of adapter
     * @param context Android application context
     * @throws StorageException
     */
    public void initialize(String uuid, Context context) throws StorageException;

    /**
     * List currently available IDs of stored objects.
     *
     * @return List of IDs
     * @throws StorageException
     */
    public List<String> listIds() throws StorageException;

    /**
     * Loads data from storage or null.
     *
     * @param cardFile CardFile to load data for
     * @return Data read or null if not found
     * @throws StorageException
     */
    public byte[] load(CardFile cardFile) throws StorageException;

    /**
     * Creates new data or replaces existing for cardFile.
     *
     * @param cardFile CardFile object to write data for
     * @param data        CardFile data
     * @throws StorageException
     */
    public void store(CardFile cardFile, byte[] data) throws StorageException;

    /**
     * Erases cardFile location.
     *
     * @param cardFile CardFile object to delete
     */
    public void delete(CardFile cardFile) throws StorageException;

}

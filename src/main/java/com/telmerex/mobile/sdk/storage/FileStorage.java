package com.telmerex.mobile.sdk.storage;

import android.content.Context;

import com.telmerex.mobile.sdk.core.data.CardCommandException;
import com.telmerex.mobile.sdk.core.data.CardFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implementation of file system based storage
 */
public class FileStorage implements Storage {

    /**
     * Stays null until initialize runs, so initialize must come before any other call. Every entry
     * lives at rootPath + "/" + id.
     */
    private String rootPath;

    @Override
    public void initialize(String uuid, Context context) throws StorageException {
        // Each uuid gets its own folder, for example uuid "abc" gives <filesDir>/abc. Ids stored
        // under one uuid are not seen under another.
        rootPath = context.getFilesDir() + "/" + uuid;
        ensureFolder(rootPath);
    }

    /**
     * Not part of Storage; store uses it to check for an existing entry.
     */
    public boolean exists(CardFile cardFile) throws StorageException {
        try {
            String id = cardFile.getId();
            return fileExists(rootPath, id);
        } catch (CardCommandException e) {
            throw new StorageException(e);
        }
    }

    @Override
    public List<String> listIds() throws StorageException {
        // Ids are the plain file names in the root folder, in no guaranteed order. A null listing
        // becomes an empty list.
        String[] programs = listFiles(rootPath);
        List<String> items;

        if(programs == null) {
            items = new ArrayList<String>(0);
        }
        else {
            items = new ArrayList<String>(programs.length);
            for (String lock : programs)
                items.add(lock);
        }

        return items;
    }

    @Override
    public byte[] load(CardFile cardFile) throws StorageException {
        try {

            String id = cardFile.getId();
            if (!fileExists(rootPath, id)) {
                return null;
            }
            return readFile(rootPath, id);
        } catch (CardCommandException e) {
           throw new StorageException(e);
        }
    }

    @Override
    public void store(CardFile cardFile, byte[] data) throws StorageException {
        try {
            String id = cardFile.getId();
            // An existing entry is removed first. If that entry is a directory, deleteFile throws
            // and nothing is written.
            if(exists(cardFile)) {
                delete(cardFile);
            }
            writeFile(rootPath, id, data);
        } catch (CardCommandException e) {
            throw new StorageException(e);
        }
    }

    @Override
    public void delete(CardFile cardFile) throws StorageException {
        try {
            String id = cardFile.getId();
            deleteFile(rootPath, id);
        } catch (CardCommandException e) {
            throw new StorageException(e);
        }
    }


    /**
     * Lists all files from the target folder
     *
     * @param targetFolder Target folder
     * @return List of all file names from that target folder
     * @throws StorageException
     */
    private String[] listFiles(String targetFolder) throws StorageException {
        try {
            File targetDir = new File(targetFolder);

            // A missing root folder, or one that is a plain file, is reported as an error instead
            // of letting list() return null.
            if (!targetDir.isDirectory())
                throw new BaseStorageException("Unable to inventory folder");

            return targetDir.list();
        } catch (Exception e) {
            throw new StorageException(e);
        }
    }

    /**
     * Checks if a file exists at location
     *
     * @param targetFolder Target folder
     * @param targetFile   Target file
     * @return Flag indicating whether given entry exists
     */
    private boolean fileExists(String targetFolder, String targetFile) {
        // Returns false rather than throwing when the check fails.
        boolean file_exist = false;
        try {
            File f =new File(targetFolder + "/" + targetFile);
            file_exist = f.exists();
        }
        catch (  NullPointerException e ){
            // if we end up here due to a NullPointerException the file doesn't exist
        }
        return file_exist;
    }


    /**
     * Reads contents of a single file
     *
     * @param targetFolder Target folder
     * @param targetFile   Target file
     * @return Byte array read from storage
     * @throws StorageException
     */
    private byte[] readFile(String targetFolder, String targetFile) throws StorageException {
        FileInputStream in = null;
        String filepath = targetFolder + "/" + targetFile;

        try {
            in = new FileInputStream(filepath);

            // Read content from file
            int len = in.available();
            // available() is taken as the file size. An empty file gives a zero-length buffer and
            // an empty result.
            byte[] buffer = new byte[len];
            int read = in.read(buffer, 0, len);

            // Trims the buffer to the bytes actually read, so a short read returns only what was
            // read.
            return Arrays.copyOf(buffer, read);

        } catch (FileNotFoundException e) {
            throw new StorageException("Unable to open file on filesystem", e);
        } catch (IOException e) {
            throw new StorageException("Unable to read file on filesystem", e);
        } finally {
            // An exception thrown while closing replaces any exception already leaving the try
            // block.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    throw new StorageException("Unable to close file on filesystem", e);
                }
            }
        }

    }

    /**
     * Creates or writes into a single file
     *
     * @param targetFolder Target folder
     * @param targetFile   Target file
     * @param data         Data to be written to target
     * @throws StorageException
     */
    private void writeFile(String targetFolder, String targetFile, byte[] data) throws StorageException {
        FileOutputStream out = null;
        String filepath = targetFolder + "/" + targetFile;

        try {
            out = new FileOutputStream(filepath, false); // Create or replace file content
            out.write(data);

        } catch (FileNotFoundException e) {
            throw new StorageException("Unable to delete file on filesystem", e);
        } catch (IOException e) {
            throw new StorageException("Unable to write file on filesystem", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    throw new StorageException("Unable to close file on filesystem", e);
                }
            }
        }
    }

    private void deleteFile(String targetFolder, String targetFile) throws StorageException {
        try {
            String filepath = targetFolder + "/" + targetFile;

            File f = new File(filepath);
            // Deleting an id that has no file is an error, not a no-op.
            if (!f.exists()) {
                throw new StorageException("File not found");
            }
            // Directories are refused so a folder under the root is never removed through this
            // path.
            if (f.isDirectory()) {
                throw new StorageException("File is a directory");
            }

            f.delete();
        } catch (NullPointerException e) {
            throw new StorageException(e);
        }
    }


    /**
     * Makes sure a target folder name exists
     *
     * @param targetFolder new folder to create if it not exist
     * @throws StorageException
     */
    private void ensureFolder(String targetFolder) throws StorageException {

        File f = new File(targetFolder);
        // mkdirs also creates missing parent folders. A path that already exists skips creation
        // and goes to the type check below.
        if (!f.exists() && !f.mkdirs()) {
            throw new StorageException("Error while creating folder on filesystem");
        }

        // Catches the case where the path exists but is a plain file.
        if (!f.isDirectory()) {
            throw new StorageException("Folder name already taken by a file");
        }
    }
}

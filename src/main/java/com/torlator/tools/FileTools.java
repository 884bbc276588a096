package com.torlator.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: assets and public storage.
 */
public class FileTools {
    private static final String TAG = FileTools.class.getSimpleName();

    private FileTools() {
    }

    /**
     * @return the text (UTF-8) of the asset, or null when it can't be read.
     */
    public static String retrieveFromAsset(Context context, String assetFileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetFileName);
            return StringTools.readFully(in);
        } catch (IOException e) {
            Log.e(TAG, "Could not read asset " + assetFileName + ": " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }

    /**
     * Copy a private file to a folder of the public external storage, then delete the private copy.
     *
     * @param localPath       the file to move.
     * @param fileName        the name under the public folder.
     * @param publicDirectory the folder, relative to the external storage root (e.g. "/Download").
     * @param overwrite       true to replace a file of that name; false keeps the existing one.
     * @return the public file, or null when external storage is not writable or the name is taken.
     */
    public static File moveFileToPublicStorage(String localPath, String fileName, String publicDirectory, boolean overwrite) throws IOException {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File directory = new File(Environment.getExternalStorageDirectory(), publicDirectory);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            return null;
        }
        File target = new File(directory, fileName);
        if (target.exists() && !overwrite) {
            return null;
        }
        File source = new File(localPath);
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        if (!source.delete()) {
            Log.w(TAG, "Could not delete " + localPath + " after copying it");
        }
        return target;
    }
}

/*
 * Holds the app's cache and download folder paths on external storage and deletes file trees.
 */
package com.seldaren.Utils;

import android.os.Environment;

import java.io.File;

public final class StorageUtils {
    private static StringBuilder builder = new StringBuilder();
    /**
     * Both paths are built when the class loads, from the external storage directory at that time.
     */
    private static String cacheDir = Environment.getExternalStorageDirectory() + "/.jettoy_cache/";
    private static String downloadDir = Environment.getExternalStorageDirectory() + "/jettoy/";

    private StorageUtils() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            new File(cacheDir).mkdirs();
            new File(downloadDir).mkdirs();
        }
    }
    
    /**
     * Deletes children depth-first before their directory and returns false at the first failed
     * delete, leaving the rest in place.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list())
                if (!deleteRecursive(new File(fileOrDirectory, child)))
                	return false;
        }
        return fileOrDirectory.delete();
    }
}

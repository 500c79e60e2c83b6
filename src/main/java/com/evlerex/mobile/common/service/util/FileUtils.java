package com.evlerex.mobile.common.service.util;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Files in one folder, made when missing.
 */
public class FileUtils {

    private final File folder;

    public FileUtils(String path) {
        folder = new File(path);
        folder.mkdirs();
    }

    /** A new empty file of that name in the folder; an old file of the name is replaced. */
    public File createFile(String fileName) throws IOException {
        File file = new File(folder, fileName);
        // The file is deleted first because createNewFile leaves an existing file untouched.
        file.delete();
        file.createNewFile();
        return file;
    }

    /**
     * Deletes what the folder holds, sub folders included, except the files named in retain; the
     * folder itself too when deleteThisPath is set.
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath, List<String> retain) {
        File file = new File(path);
        // This is null for a plain file or a missing path.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Retain is matched by name at every depth, so a retained name keeps that file, or
                // a whole sub folder, wherever it sits.
                if (!retain.contains(child.getName())) {
                    deleteFolderFile(child.getAbsolutePath(), true, retain);
                }
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }
}

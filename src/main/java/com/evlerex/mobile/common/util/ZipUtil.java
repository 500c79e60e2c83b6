/*
 * Writes a single file or a whole folder tree into one zip archive, copying each file through an 8
 * KB buffer. ZipFolder opens the output once and passes it either to addFolder, which walks the
 * tree depth first and builds each entry name from the path below the source, or to addFile.
 */
package com.evlerex.mobile.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    /** Writes a folder (its files, with their paths below it) or a single file into zipFile. */
    public static void ZipFolder(File src, File zipFile) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            if (src.isDirectory()) {
                // The empty prefix makes entry names relative to src, so the folder's own name is
                // left out: src/a/b.txt is stored as a/b.txt.
                addFolder(out, src, "");
            } else {
                addFile(out, src, src.getName());
            }
        }
    }

    private static void addFolder(ZipOutputStream out, File folder, String prefix)
            throws IOException {
        File[] children = folder.listFiles();
        // listFiles returns null when a folder cannot be read; that folder then adds nothing
        // instead of failing. Only files get entries, so an empty sub folder leaves no trace in
        // the archive.
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                addFolder(out, child, prefix + child.getName() + "/");
            } else {
                addFile(out, child, prefix + child.getName());
            }
        }
    }

    private static void addFile(ZipOutputStream out, File file, String name) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        out.closeEntry();
    }
}

/*
 * Writes a folder tree into a zip archive and extracts a chosen part of an archive back out. Both
 * directions stream file bytes through one shared 8 KB copy loop. zipFolder walks the tree
 * depth-first through addToZip and writes an empty entry ending in "/" for each folder before its
 * children, so extract meets each folder as a directory entry and creates it. extract keeps only
 * entries that start with the prefix and strips it, so zipping and extracting with the same prefix
 * recreates the folder itself, under its own name, inside destPath.
 */
package zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Backup archives: a folder goes in under its own name as the root entry, so DiaryAppData is
 * stored as DiaryAppData/..., and comes back out the same way.
 */
public abstract class ZipUtils {

    /**
     * Zips the folder at sourcePath into zipPath. Entry names start with prefix and the folder's
     * name. The zip being written is left out when it lies inside the folder.
     */
    public static void zipFolder(String sourcePath, String zipPath, String prefix) throws IOException {
        File source = new File(sourcePath);
        File zipFile = new File(zipPath);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            // The zip's absolute file is handed down the walk so each visited file can be compared
            // with it; comparing absolute forms lets a relative zipPath still match.
            addToZip(out, source, prefix + source.getName(), zipFile.getAbsoluteFile());
        }
    }

    private static void addToZip(ZipOutputStream out, File file, String name, File zipFile) throws IOException {
        // Skips the archive being written; without this, zipping into the source folder would copy
        // the growing archive into itself.
        if (file.getAbsoluteFile().equals(zipFile)) {
            return;
        }
        if (file.isDirectory()) {
            // The trailing slash is what makes ZipEntry.isDirectory true in extract, and it is the
            // only record an empty folder leaves in the archive.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            // listFiles returns null when the folder can't be listed, so such a folder is stored
            // as an empty directory entry.
            if (children != null) {
                for (File child : children) {
                    // Names are joined with "/" whatever the platform separator; e.g. prefix ""
                    // and folder DiaryAppData holding a.txt give "DiaryAppData/" and then
                    // "DiaryAppData/a.txt".
                    addToZip(out, child, name + "/" + child.getName(), zipFile);
                }
            }
        } else {
            out.putNextEntry(new ZipEntry(name));
            // Only the file's own stream is closed here; out must stay open for later entries, so
            // closeEntry ends this one instead.
            try (InputStream in = new FileInputStream(file)) {
                copy(in, out);
            }
            out.closeEntry();
        }
    }

    /**
     * Extracts the entries of zipPath whose names start with prefix into destPath, less the
     * prefix, creating folders as needed.
     */
    public static void extract(String zipPath, String destPath, String prefix) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Entries outside the prefix are skipped; an empty prefix extracts every entry.
                if (!entry.getName().startsWith(prefix)) {
                    continue;
                }
                // E.g. prefix "backup/" and entry "backup/DiaryAppData/x.txt" give
                // destPath/DiaryAppData/x.txt.
                File target = new File(destPath, entry.getName().substring(prefix.length()));
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parent folders are created even when no directory entry came before the
                    // file.
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        // The ZipInputStream ends at the end of the current entry, so copy stops
                        // there and the next getNextEntry carries on; only out is closed by this
                        // try.
                        copy(in, out);
                    }
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // read returns -1 at end of stream, and only the count actually read is written, since a
        // read can fill part of the buffer.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}

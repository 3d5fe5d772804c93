/*
 * Static helpers for copying, deleting and writing files under the app's storage, with no state
 * shared between calls. copyDirectory checks its arguments and hands off to copyChildren, which
 * calls copyDirectory again for each subfolder and copyFile for each file missing from the
 * destination. deleteRecursively clears a tree from the leaves up. copyToAppStorage and saveBitmap
 * write into fixed folders under the external files directory and return the new file's absolute
 * path, or null when anything fails.
 */
package app.support;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public abstract class FileUtils {

    /**
     * @param sourceDir => source directory
     * @param destDir =>  destination directory
     * @throws IOException => throws exception
     */
    public static void copyDirectory(Context context, File sourceDir, File destDir) throws IOException {
        // This runs before the checks below, so destDir can already exist when one of them throws;
        // if destDir is an existing file, mkdirs leaves it alone and the isFile check rejects it.
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        if (!sourceDir.exists()) {
            throw new IllegalArgumentException("sourceDir does not exist");
        }
        if (sourceDir.isFile() || destDir.isFile()) {
            throw new IllegalArgumentException("Either sourceDir or destDir is not a directory");
        }
        copyChildren(context, sourceDir, destDir);
    }

    private static void copyChildren(Context context, File sourceDir, File destDir) throws IOException {
        // listFiles returns null when the folder cannot be read, and then nothing is copied and no
        // error is raised.
        File[] children = sourceDir.listFiles();
        if (children != null && children.length > 0) {
            for (File sourceChild : children) {
                if (sourceChild.isDirectory()) {
                    File destChild = new File(destDir, sourceChild.getName());
                    if (!destChild.exists()) {
                        destChild.mkdir();
                    }
                    copyDirectory(context, sourceChild, destChild);
                } else {
                    File destChild = new File(destDir, sourceChild.getName());
                    // Existing destination files are skipped, not overwritten, so copying into a
                    // folder that already holds a.txt keeps its old a.txt and adds only the
                    // missing files.
                    if (!destChild.exists()) {
                        copyFile(context, sourceChild, destChild);
                    }
                }
            }
        }
    }

    private static void copyFile(Context context, File sourceFile, File destFile) throws IOException {
        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try {

            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            source.transferTo(0, source.size(), destination);

        } finally {

            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * @param file => input file
     * @return => true or false
     */
    public static boolean deleteRecursively(File file) {
        // Children go first because File.delete fails on a folder that is not empty; a plain file
        // or empty folder goes straight to the final delete.
        if (file.isDirectory()) {
            String[] files = file.list();
            if (files != null) {
                for (String child : files) {
                    // The first child that cannot be deleted stops the walk with false, leaving
                    // the remaining children and this folder in place.
                    if (!deleteRecursively(new File(file, child))) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    /**
     * A null path does nothing, the result of delete is ignored and any exception is only printed,
     * so callers never learn whether the file went away.
     */
    public static void deleteFile(Context context, String path) {
        if (path != null) {
            try {
                File file = new File(path);
                try {

                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * The target is the share folder plus voiceName + voiceFormat, so "memo" and ".m4a" give
     * .../Diary/.share/memo.m4a; an existing file with that name is truncated and replaced.
     */
    public static String copyToAppStorage(Context context, String filePath, String voiceName, String voiceFormat) {
        File destinationAudioFile = null;
        try {
            InputStream in = null;
            OutputStream out = null;
            try {
                File file = new File(context.getExternalFilesDir(null).getAbsolutePath() + AppPaths.sharePath);
                if (!file.exists()) {
                    file.mkdirs();
                }

                String audioName = voiceName + voiceFormat;

                destinationAudioFile = new File(file, audioName);
                in = new FileInputStream(filePath);
                out = new FileOutputStream(destinationAudioFile);


                byte[] buffer = new byte[1024];
                int read;
                // read returns -1 at end of stream, which ends the loop; each pass writes only the
                // bytes read, so a 2500-byte file goes as 1024, 1024 and 452.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A failed copy returns null rather than the path of a missing or partial file.
                destinationAudioFile = null;
            } finally {

                try {

                    if (out != null)
                        out.close();
                    if (in != null)
                        in.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (destinationAudioFile != null) {
            return destinationAudioFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * Writes JPEG at quality 90 into /VoiceDiary/DiaryAppData/images/ under external files, named
     * by the digits of time with no extension, so time 42 gives a file named 42 and a repeated
     * time overwrites it.
     */
    public static String saveBitmap(Context context, Bitmap mBitmap, long time, String imagesDirPath) {
        try {
            context.getContentResolver();
            File dir = new File(context.getExternalFilesDir(null).getAbsolutePath(),
                    "/VoiceDiary/DiaryAppData/images/");
            try {

                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File mFile = new File(dir, String.valueOf(time));
                FileOutputStream fOut = new FileOutputStream(mFile);
                try {
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                    fOut.flush();
                } finally {
                    fOut.close();
                }
                return mFile.getAbsolutePath();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // This also catches failures outside the IOException block, such as a null external
            // files directory, so the method returns null instead of throwing.
            e.printStackTrace();
        }
        return null;
    }
}

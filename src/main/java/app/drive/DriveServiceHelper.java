/*
 * Wraps one Drive client to list, delete, rename, upload and download backup files. Only saveFile
 * moves its work off the calling thread, onto a worker that all instances share. The other methods
 * make a blocking network call on whatever thread calls them, so they must not run on the main
 * thread.
 */
package app.drive;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The backups on the signed-in account's Drive. With the drive.file scope Drive shows the app only
 * the files it made, so every listed file is a backup.
 */
public class DriveServiceHelper {
    /**
     * Static, so uploads from every instance run one at a time, in the order they were submitted.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();
    private final Drive drive;

    public DriveServiceHelper(Drive drive) {
        this.drive = drive;
    }

    /**
     * Returns null when Drive cannot be asked.
     */
    public FileList listBackupFiles() {
        try {
            // Asks only for the id, name and size of each file, so the other metadata fields in
            // the result are null.
            return drive.files().list().setSpaces("drive").setFields("files(id, name, size)").execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void deleteFile(String fileId) {
        try {
            drive.files().delete(fileId).execute();
        } catch (IOException e) {
            // Rethrown unchecked, so callers see the failure without a throws clause, unlike
            // listBackupFiles, which returns null.
            throw new UncheckedIOException(e);
        }
    }

    public void renameBackup(String fileId, String name) {
        try {
            // The metadata sets only the name, so the update leaves the file's other fields
            // unchanged.
            drive.files().update(fileId, new File().setName(name)).execute();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Uploads the archive VoiceDiary/DiaryAppData/DiaryAppData.zip of the external files dir under
     * the given name, off the main thread. The task gives the new file's id.
     */
    public Task<String> saveFile(String name, Context context) {
        return Tasks.call(executor, () -> {
            java.io.File zipFile = new java.io.File(context.getExternalFilesDir(null), "VoiceDiary/DiaryAppData/DiaryAppData.zip");
            File metadata = new File().setName(name);
            // Only the id field is requested, so getId is the one populated value. An exception
            // thrown here fails the returned task and is not thrown to the caller.
            return drive.files().create(metadata, new FileContent("application/zip", zipFile)).setFields("id").execute().getId();
        });
    }

    /**
     * The whole file in memory.
     */
    public ByteArrayOutputStream downloadFile(String fileId, String name) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Blocks until the whole body has been copied into the stream.
        drive.files().get(fileId).executeMediaAndDownloadTo(outputStream);
        return outputStream;
    }
}

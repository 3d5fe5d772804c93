/*
 * Each start clears the pause flag and runs writeTilesFile on a new thread. That thread writes one
 * JSON object holding an exit_ads array with one entry per default tile, then posts the outcome to
 * the main looper. The posted step reads the pause flag and the callback only when it runs, so a
 * pause or release made while the file is being written still drops the result. A later start
 * writes the file again and reports afresh.
 */
package com.velradex.voicediary.exit;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;

import app.resources2.AppStorage;
import app.support.SdkVersion;
import callbacks.ExitCallback;

/**
 * Prepares the exit screen's app tiles: writes them to the tiles file that ExitActivity reads, in
 * the background, then tells the callback on the main thread. Paused or released, it tells
 * nothing.
 */
public class ExitAdController {
    private final Context context;
    private ExitCallback callback;
    /**
     * Set by start and pause; read only in the posted step, never by the writing thread.
     */
    private volatile boolean paused;

    public ExitAdController(Context context, ExitCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void start() {
        paused = false;
        new Thread(this::writeTilesFile).start();
    }

    public void pause() {
        paused = true;
    }

    public void release() {
        callback = null;
    }

    /**
     * The same folder as ExitActivity reads: the app's storage after Android 10, else the shared
     * storage's root.
     */
    private void writeTilesFile() {
        boolean written;
        try {
            String root = SdkVersion.isAfterAndroid10() ? AppStorage.getRootPath(context)
                    : Environment.getExternalStorageDirectory().getAbsolutePath();
            File file = new File(root + "/.Visu/scripts/vs_exitAds.txt");
            // Creates the hidden folders on first use, because FileWriter fails if they are
            // missing.
            file.getParentFile().mkdirs();

            JSONArray tiles = new JSONArray();
            for (int i = 0; i < DefaultExitAds.APP_NAMES.length; i++) {
                JSONObject tile = new JSONObject();
                tile.put("app_name", DefaultExitAds.APP_NAMES[i]);
                tile.put("app_icon_link", "");
                tile.put("app_play_store_link", DefaultExitAds.PLAY_STORE_LINKS[i]);
                tile.put("version_number", 1);
                tiles.put(tile);
            }
            // try-with-resources closes the writer even when the write throws; any failure on this
            // path ends in onCancel.
            try (FileWriter writer = new FileWriter(file)) {
                writer.write(new JSONObject().put("exit_ads", tiles).toString());
            }
            written = true;
        } catch (Exception e) {
            e.printStackTrace();
            written = false;
        }

        boolean done = written;
        new Handler(Looper.getMainLooper()).post(() -> {
            // Copied into a local, so the null check and the call see one value.
            ExitCallback exitCallback = callback;
            if (paused || exitCallback == null) {
                return;
            }
            if (done) {
                exitCallback.onExit();
            } else {
                exitCallback.onCancel();
            }
        });
    }
}

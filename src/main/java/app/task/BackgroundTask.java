/*
 * All instances share one worker, so tasks run one at a time and a slow task holds up every later
 * one.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * onPreExecute runs on the calling thread and doInBackground (given null) on a worker thread.
 * Its result goes to onPostExecute, or an exception it throws to onError, both on the main
 * thread and only while the task is not cancelled.
 */
public abstract class BackgroundTask {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * volatile because cancel sets it on one thread while the posted callbacks read it on the main
     * thread.
     */
    private volatile boolean cancelled;
    private Future<?> future;

    protected void onPreExecute() {
    }

    protected abstract Object doInBackground(Object input);

    protected void onPostExecute(Object result) {
    }

    protected abstract void onError(Exception e);

    public void execute() {
        onPreExecute();
        // Created on each execute. Posting to it delivers the callbacks on the main thread,
        // whatever thread called execute.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        future = EXECUTOR.submit(() -> {
            try {
                final Object result = doInBackground(null);
                mainHandler.post(() -> {
                    if (!cancelled) {
                        onPostExecute(result);
                    }
                });
            } catch (final Exception e) {
                mainHandler.post(() -> {
                    if (!cancelled) {
                        onError(e);
                    }
                });
            }
        });
    }

    public void cancel() {
        cancelled = true;
        if (future != null) {
            // Passing true interrupts the worker if the task is running. The flag still stops a
            // result that has already been posted.
            future.cancel(true);
        }
    }
}

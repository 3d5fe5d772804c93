/*
 * Background loader in the manner of AsyncTask, built on one shared single-thread executor and a
 * main-thread Handler. execute runs a loader's hooks in order and keeps the Future, so cancel can
 * stop a loader that is still queued or running.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class LoaderUtils {
    /**
     * One worker thread, so loaders run one after another in the order they were started.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * onPreExecute runs on the calling thread, doInBackground on the worker thread and
     * onPostExecute with its result on the main thread, unless the loader was cancelled first.
     */
    public abstract static class AsyncLoader<T> {
        private volatile boolean cancelled;
        /**
         * Set by execute. A cancel before execute only sets the flag, so the loader still runs but
         * its result is dropped.
         */
        private Future<?> future;

        public void onPreExecute() {
        }

        public abstract T doInBackground();

        public abstract void onPostExecute(T result);

        public void cancel(boolean mayInterruptIfRunning) {
            cancelled = true;
            if (future != null) {
                // An interrupt only stops doInBackground if that code reacts to interrupts. The
                // flag is what stops onPostExecute.
                future.cancel(mayInterruptIfRunning);
            }
        }
    }

    public static <T> void execute(final AsyncLoader<T> task) {
        task.onPreExecute();
        // Posting to the main looper puts onPostExecute on the UI thread, whatever thread called
        // execute.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        task.future = EXECUTOR.submit(() -> {
            // If this throws, the exception stays in the Future and onPostExecute is never called.
            final T result = task.doInBackground();
            mainHandler.post(() -> {
                // Checked on the main thread when the result is delivered, so a cancel made before
                // this message runs drops a result that is already computed.
                if (!task.cancelled) {
                    task.onPostExecute(result);
                }
            });
        });
    }
}

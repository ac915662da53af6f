/*
 * Runs one background job with UI-thread callbacks. execute posts to the main looper and calls
 * onPreExecute there, then runs doInBackground on a private single thread. It then posts
 * onPostExecute with the result, and publishProgress posts onProgressUpdate the same way.
 */
package com.valvodex.generic;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class GenAsyncExecutor<Params, Progress, Result> {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable));
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected void onPreExecute() {
        // Called on the UI thread before task execution
    }

    protected abstract Result doInBackground(Params... params);

    protected void onProgressUpdate(Progress progress) {
        // Called on the UI thread when progress updates
    }

    protected void onPostExecute(Result result) {
        // Called on the UI thread after task execution
    }

    protected void publishProgress(Progress progress) {
        handler.post(() -> onProgressUpdate(progress));
    }

    @SafeVarargs
    public final void execute(Params... params) {
        handler.post(() -> {
            onPreExecute();
            executor.execute(() -> {
                Result result = doInBackground(params);
                handler.post(() -> onPostExecute(result));
                // The executor shuts down after its first job, so each instance runs once; a later
                // execute throws RejectedExecutionException on the main thread.
                executor.shutdown();
            });
        });
    }

    public void cancel(boolean mayInterruptIfRunning) {
        if (executor != null) {
            if (mayInterruptIfRunning) {
                executor.shutdownNow();
            } else {
                executor.shutdown();
            }
        }
    }

    public boolean isCancelled() {
        // Also true after a normal run, because the executor shuts itself down when the job ends.
        return executor == null || executor.isTerminated() || executor.isShutdown();
    }
}

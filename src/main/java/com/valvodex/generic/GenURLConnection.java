/*
 * Downloads the full body of a URL into a byte array and reports it to a listener together with
 * the id given at construction. execute runs the download on this object's single worker thread
 * and posts the result to the main looper, while executeSynced downloads and notifies on the
 * caller's thread. setUseCaches must be called before a download starts, because the flag is read
 * inside doInBackground. Success is reported as a non-null result.
 */
package com.valvodex.generic;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GenURLConnection {
    public interface OnDownloadCompleteListener {
        void onDownloadComplete(String id, boolean success, byte[] bytes);
    }

    private final String id;
    private final OnDownloadCompleteListener downloadCompleteListener;

    private boolean useCaches;
    private final ExecutorService executor;
    private final Handler handler;

    public GenURLConnection(String id, OnDownloadCompleteListener downloadCompleteListener) {
        this.id = id;
        this.downloadCompleteListener = downloadCompleteListener;

        useCaches = true;
        handler = new Handler(Looper.getMainLooper());
        // A single worker thread means several execute calls on one instance run one after
        // another, in the order they were submitted.
        executor = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable));
    }

    public void setUseCaches(boolean useCaches) {
        this.useCaches = useCaches;
    }

    protected byte[] doInBackground(String url) {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        InputStream input = null;
        URL address = null;

        try {
            address = new URL(url);
            URLConnection connection = address.openConnection();
            // This uses the flag as it is at the moment the download runs, not when execute was
            // called.
            connection.setUseCaches(useCaches);
            input = connection.getInputStream();

            byte[] buffer = new byte[4096];
            int n;

            // read returns -1 at end of stream, which ends the loop, and each chunk is appended in
            // order.
            while ((n = input.read(buffer)) > 0) {
                output.write(buffer, 0, n);
            }

            return output.toByteArray();
        } catch (Exception ex) {
            // address is still null only when the URL constructor threw, so the raw string is
            // logged instead.
            System.err.printf("Failed while reading bytes from %s: %s", address != null ? address.toExternalForm() : url, ex.getMessage());
            ex.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Reached only after an exception; onPostExecute turns this null into success=false with
        // null bytes.
        return null;
    }

    protected void onPostExecute(byte[] result) {
        downloadCompleteListener.onDownloadComplete(id, result != null, result);
    }

    public void execute(String url) {
        executor.execute(() -> {
            final byte[] result = doInBackground(url);
            // Posting to the main looper makes the listener run on the UI thread even though the
            // download ran on the worker.
            handler.post(() -> onPostExecute(result));
        });
    }

    public void executeSynced(String url) {
        final byte[] result = doInBackground(url);
        onPostExecute(result);
    }

    /**
     * shutdown lets queued downloads finish, while shutdownNow drops queued ones and interrupts
     * the running one. Either way, later execute calls on this instance are rejected by the
     * executor.
     */
    public void cancel(boolean mayInterruptIfRunning) {
        if (executor != null) {
            if (mayInterruptIfRunning) {
                executor.shutdownNow();
            } else {
                executor.shutdown();
            }
        }
    }
}

// Stand-in for Firebase Storage (com.google.firebase.storage, not served): an upload PUTs the source
// file to its object's address on the app's storage host on a background thread, reporting real byte
// counts; success, failure and cancel go through the real play-services Task. Only the members the app
// calls, plus pause/cancel that make its paused/canceled handling reachable.
package com.google.firebase.storage;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    private static final int CHUNK = 64 * 1024;

    private final StorageReference reference;
    private final Uri source;
    private final CancellationTokenSource cancellation = new CancellationTokenSource();
    private final TaskCompletionSource<TaskSnapshot> completion = new TaskCompletionSource<>(cancellation.getToken());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new CopyOnWriteArrayList<>();
    private final List<OnPausedListener<? super TaskSnapshot>> pausedListeners = new CopyOnWriteArrayList<>();
    private final Object lock = new Object();
    private boolean paused;
    private volatile boolean canceled;
    private volatile long bytesTransferred;
    private volatile long totalByteCount = -1;

    UploadTask(StorageReference reference, Uri source) {
        this.reference = reference;
        this.source = source;
        new Thread(this::upload, "storage-upload").start();
    }

    private void upload() {
        HttpURLConnection connection = null;
        ContentResolver resolver = reference.getStorage().getContext().getContentResolver();
        try (InputStream in = resolver.openInputStream(source)) {
            if (in == null) throw new IOException("Cannot open " + source);
            connection = (HttpURLConnection) new URL(reference.getUrl()).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            if (ContentResolver.SCHEME_FILE.equals(source.getScheme())) {
                totalByteCount = new File(source.getPath()).length();
                connection.setFixedLengthStreamingMode(totalByteCount);
            } else {
                connection.setChunkedStreamingMode(CHUNK);
            }
            try (OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[CHUNK];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Pausing keeps the one open PUT waiting between chunks. The library instead
                    // ends its resumable session request and, on resume, continues from the offset
                    // the server reports.
                    waitWhilePaused();
                    if (canceled) return;
                    out.write(buffer, 0, read);
                    bytesTransferred += read;
                    TaskSnapshot progress = snapshot();
                    mainHandler.post(() -> {
                        for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) {
                            listener.onProgress(progress);
                        }
                    });
                }
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) throw new IOException("Storage answered " + status + " for " + reference.getUrl());
            totalByteCount = bytesTransferred;
            completion.trySetResult(snapshot());
        } catch (IOException | SecurityException e) {
            // Failures reach listeners and getException as the raw IOException or
            // SecurityException. The library always wraps them in a StorageException that carries
            // an error code.
            completion.trySetException(e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void waitWhilePaused() {
        synchronized (lock) {
            while (paused && !canceled) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private TaskSnapshot snapshot() {
        return new TaskSnapshot(bytesTransferred, totalByteCount);
    }

    /** Holds the upload after the chunk in progress; paused listeners are told. */
    public boolean pause() {
        synchronized (lock) {
            if (paused || isComplete()) return false;
            paused = true;
        }
        TaskSnapshot now = snapshot();
        mainHandler.post(() -> {
            for (OnPausedListener<? super TaskSnapshot> listener : pausedListeners) {
                listener.onPaused(now);
            }
        });
        return true;
    }

    /** Continues a paused upload. */
    public boolean resume() {
        synchronized (lock) {
            if (!paused) return false;
            paused = false;
            lock.notifyAll();
            return true;
        }
    }

    /** Stops the upload before the rest is sent; canceled listeners are told. */
    public boolean cancel() {
        if (isComplete()) return false;
        synchronized (lock) {
            canceled = true;
            lock.notifyAll();
        }
        cancellation.cancel();
        return true;
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    public UploadTask addOnPausedListener(OnPausedListener<? super TaskSnapshot> listener) {
        pausedListeners.add(listener);
        return this;
    }

    @Override
    public UploadTask addOnCanceledListener(OnCanceledListener listener) {
        completion.getTask().addOnCanceledListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        completion.getTask().addOnSuccessListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(Activity activity, OnSuccessListener<? super TaskSnapshot> listener) {
        completion.getTask().addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(Executor executor, OnSuccessListener<? super TaskSnapshot> listener) {
        completion.getTask().addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(OnFailureListener listener) {
        completion.getTask().addOnFailureListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(Activity activity, OnFailureListener listener) {
        completion.getTask().addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(Executor executor, OnFailureListener listener) {
        completion.getTask().addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public Exception getException() {
        return completion.getTask().getException();
    }

    @Override
    public TaskSnapshot getResult() {
        return completion.getTask().getResult();
    }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(Class<X> exceptionType) throws X {
        return completion.getTask().getResult(exceptionType);
    }

    @Override
    public boolean isCanceled() {
        return completion.getTask().isCanceled();
    }

    @Override
    public boolean isComplete() {
        return completion.getTask().isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return completion.getTask().isSuccessful();
    }

    /** The state of an upload at one moment. */
    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        /** The source's size, or -1 while it is not known (a non-file source before it is read to the end). */
        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}

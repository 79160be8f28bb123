// Stand-in for the ConnectyCube chat SDK (not served): a request that runs off the main thread
// and reports to its EntityCallback on the main thread.
package com.connectycube.core;

import android.os.Bundle;

import com.connectycube.core.exception.ResponseException;

public final class Performer<T> {

    /** The work of one request; it may put extra values (e.g. "total_entries") into params. */
    public interface Task<T> {
        T run(Bundle params) throws ResponseException;
    }

    private final Task<T> task;

    public Performer(Task<T> task) {
        this.task = task;
    }

    public void performAsync(final EntityCallback<T> callback) {
        RestClient.execute(new Runnable() {
            @Override
            public void run() {
                final Bundle params = new Bundle();
                try {
                    final T result = task.run(params);
                    RestClient.onMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onSuccess(result, params);
                        }
                    });
                } catch (final ResponseException e) {
                    RestClient.onMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onError(e);
                        }
                    });
                }
            }
        });
    }

    /** Runs the request on the calling thread (not on the main thread). */
    public T perform() throws ResponseException {
        return task.run(new Bundle());
    }
}

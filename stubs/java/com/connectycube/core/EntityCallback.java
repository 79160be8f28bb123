// Stand-in for the ConnectyCube chat SDK (not served): the result callback of every request.
package com.connectycube.core;

import android.os.Bundle;

import com.connectycube.core.exception.ResponseException;

public interface EntityCallback<T> {
    /** Called on the main thread with the result and a bundle of extra values (never null). */
    void onSuccess(T result, Bundle params);

    /** Called on the main thread with the failure (never null). */
    void onError(ResponseException e);
}

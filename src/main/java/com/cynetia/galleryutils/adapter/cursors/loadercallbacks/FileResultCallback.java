package com.cynetia.galleryutils.adapter.cursors.loadercallbacks;

import java.util.List;

/**
 * Receives a list of results.
 * @param <T> the type of the result items
 */
public interface FileResultCallback<T> {

    /**
     * Called by the implementor to submit the result.
     * @param data The payload.
     */
    void onResultCallback(List<T> data);

}

/*
 * Callbacks for a request's outcome: response text on success, a failure signal, and a
 * finishDialog hook.
 */
package com.cynetia.networkoperations;

public interface NetWorkCall {

    void onSucess(String response);
    void onFailure();
    void finishDialog();
}

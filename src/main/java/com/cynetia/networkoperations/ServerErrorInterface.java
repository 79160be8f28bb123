/*
 * Callback that receives a server or app error code with a readable message.
 */
package com.cynetia.networkoperations;

public interface ServerErrorInterface {
    void onServerFailure(int errorCode, String message);
}

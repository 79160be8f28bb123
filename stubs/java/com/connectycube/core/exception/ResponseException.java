// Stand-in for the ConnectyCube chat SDK (not served): a failed request (HTTP status and the server's message).
package com.connectycube.core.exception;

public class ResponseException extends Exception {
    private final int httpStatusCode;

    public ResponseException(String message) {
        this(0, message);
    }

    public ResponseException(int httpStatusCode, String message) {
        super(message);
        this.httpStatusCode = httpStatusCode;
    }

    /** 0 when the server was not reached. */
    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}

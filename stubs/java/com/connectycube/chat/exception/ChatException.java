// Stand-in for the ConnectyCube chat SDK (not served): an error of the chat connection.
package com.connectycube.chat.exception;

public class ChatException extends Exception {
    public ChatException(String message) {
        super(message);
    }
}

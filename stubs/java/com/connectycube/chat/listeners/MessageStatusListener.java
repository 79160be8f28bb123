// Stand-in for the ConnectyCube chat SDK (not served): told when another occupant received or read a message of a dialog.
package com.connectycube.chat.listeners;

public interface MessageStatusListener {
    void processMessageDelivered(String messageId, String dialogId, Integer userId);

    void processMessageRead(String messageId, String dialogId, Integer userId);
}

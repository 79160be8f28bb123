// Stand-in for the ConnectyCube chat SDK (not served): told whether a message sent through a dialog reached the server.
package com.connectycube.chat.listeners;

import com.connectycube.chat.model.ConnectycubeChatMessage;

public interface ChatDialogMessageSentListener {
    void processMessageSent(String dialogId, ConnectycubeChatMessage message);

    void processMessageFailed(String dialogId, ConnectycubeChatMessage message);
}

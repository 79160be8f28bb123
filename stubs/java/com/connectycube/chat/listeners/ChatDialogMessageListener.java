// Stand-in for the ConnectyCube chat SDK (not served): told of each message another user sends to the signed-in user.
package com.connectycube.chat.listeners;

import com.connectycube.chat.exception.ChatException;
import com.connectycube.chat.model.ConnectycubeChatMessage;

public interface ChatDialogMessageListener {
    void processMessage(String dialogId, ConnectycubeChatMessage message, Integer senderId);

    void processError(String dialogId, ChatException exception, ConnectycubeChatMessage message, Integer senderId);
}

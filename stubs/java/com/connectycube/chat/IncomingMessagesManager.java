// Stand-in for the ConnectyCube chat SDK (not served): hands every message that reaches the signed-in
// user to the registered listeners (on the main thread).
package com.connectycube.chat;

import com.connectycube.chat.listeners.ChatDialogMessageListener;
import com.connectycube.chat.model.ConnectycubeChatMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IncomingMessagesManager {
    private final List<ChatDialogMessageListener> listeners = new CopyOnWriteArrayList<>();

    IncomingMessagesManager() {
    }

    public void addDialogMessageListener(ChatDialogMessageListener listener) {
        listeners.add(listener);
    }

    public void removeDialogMessageListener(ChatDialogMessageListener listener) {
        listeners.remove(listener);
    }

    void deliver(ConnectycubeChatMessage message) {
        for (ChatDialogMessageListener l : listeners) {
            l.processMessage(message.getDialogId(), message, message.getSenderId());
        }
    }
}

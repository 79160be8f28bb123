// Stand-in for the ConnectyCube chat SDK (not served): told when another occupant of a dialog starts or stops typing.
package com.connectycube.chat.listeners;

public interface ChatDialogTypingListener {
    void processUserIsTyping(String dialogId, Integer senderId);

    void processUserStopTyping(String dialogId, Integer senderId);
}

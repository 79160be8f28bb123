/*
 * Wraps ConnectyCube REST, chat and push calls so the chat screens can consume results as
 * LiveData. Most methods start an async request or register a listener and return a fresh
 * MutableLiveData that the callback fills with postValue. Success and failure arrive as a single
 * value: a wrapper holding either a dialog or an exception, a list or null, or a Boolean. The
 * shared instance comes from Companion.getInstance. setChatService must run before
 * getIncomingMessages, which routes every incoming message through one listener per messages
 * manager.
 */
package com.cynetia.ui.chat;

import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.connectycube.chat.ConnectycubeChatService;
import com.connectycube.chat.ConnectycubeRestChatService;
import com.connectycube.chat.IncomingMessagesManager;
import com.connectycube.chat.exception.ChatException;
import com.connectycube.chat.listeners.ChatDialogMessageListener;
import com.connectycube.chat.listeners.ChatDialogMessageSentListener;
import com.connectycube.chat.model.ConnectycubeChatDialog;
import com.connectycube.chat.model.ConnectycubeChatMessage;
import com.connectycube.chat.model.ConnectycubeDialogType;
import com.connectycube.chat.request.MessageGetBuilder;
import com.connectycube.core.EntityCallback;
import com.connectycube.core.exception.ResponseException;
import com.connectycube.core.helper.StringifyArrayList;
import com.connectycube.pushnotifications.ConnectycubePushNotifications;
import com.connectycube.pushnotifications.model.ConnectycubeEnvironment;
import com.connectycube.pushnotifications.model.ConnectycubeEvent;
import com.connectycube.pushnotifications.model.ConnectycubeNotificationType;
import com.cynetia.constants.ActivityType;
import com.cynetia.preferences.UserInfo;
import com.cynetia.ui.chat.model.ChatDialogInstance;
import com.cynetia.ui.chat.model.IncomingMessageModel;
import com.cynetia.ui.chat.request.ChatHistoryRequest;
import com.cynetia.ui.chat.request.ChatJoinRequest;
import com.cynetia.ui.chat.request.CreateChatRequest;
import com.cynetia.ui.chat.request.SendMessageModel;
import com.cynetia.utils.SnapLog;

import java.util.ArrayList;
import java.util.Collections;

import org.jivesoftware.smack.SmackException;
import org.json.JSONObject;

public final class ChatRepository {

    /**
     * Set only through setChatService and read only by getIncomingMessages; it stays null until
     * the setter runs.
     */
    private ConnectycubeChatService chatService;

    /**
     * Written by whichever thread calls getIncomingMessages and read inside the listener callback.
     * volatile lets the callback see the newest LiveData without locking.
     */
    private volatile MutableLiveData<IncomingMessageModel> incomingMessages;

    /**
     * Remembers which manager already has a listener attached, so repeated getIncomingMessages
     * calls add a listener only when the service hands back a different manager.
     */
    private IncomingMessagesManager listenedMessagesManager;

    /**
     * volatile is what makes the double-checked read in Companion.getInstance see a fully built
     * object.
     */
    private static volatile ChatRepository instance;

    public static final Companion Companion = new Companion();

    /**
     * Fetches one dialog by id once; it does not keep watching it. The posted ChatDialogInstance
     * has either createdDialog or responseException set, and the other field keeps its default, so
     * observers check which one is filled.
     */
    public final LiveData<ChatDialogInstance> subscribeDialog(String id) {

        MutableLiveData<ChatDialogInstance> data = new MutableLiveData<>();

        ConnectycubeRestChatService.getChatDialogById(id).performAsync(new EntityCallback<ConnectycubeChatDialog>() {
            @Override
            public void onSuccess(ConnectycubeChatDialog createdDialog, Bundle params) {
                ChatDialogInstance chatDialog = new ChatDialogInstance();
                chatDialog.createdDialog = createdDialog;
                // postValue is used because LiveData allows it from any thread, while setValue
                // would require the main thread.
                data.postValue(chatDialog);
            }

            @Override
            public void onError(ResponseException responseException) {
                ChatDialogInstance chatDialog = new ChatDialogInstance();
                chatDialog.responseException = responseException;
                data.postValue(chatDialog);
            }
        });

        return data;
    }

    /**
     * Only the name from the request is used; the new dialog is PUBLIC and no occupants are set
     * here. Like subscribeDialog, the result is a ChatDialogInstance carrying either the created
     * dialog or the error.
     */
    public final LiveData<ChatDialogInstance> createChatDialog(CreateChatRequest crateChat) {
        MutableLiveData<ChatDialogInstance> data = new MutableLiveData<>();
        ConnectycubeChatDialog createChatDialog = new ConnectycubeChatDialog();
        createChatDialog.setType(ConnectycubeDialogType.PUBLIC);
        createChatDialog.setName(crateChat.name);
        ConnectycubeRestChatService.createChatDialog(createChatDialog).performAsync(new EntityCallback<ConnectycubeChatDialog>() {
            @Override
            public void onSuccess(ConnectycubeChatDialog createdDialog, Bundle params) {
                ChatDialogInstance chatDialog = new ChatDialogInstance();
                chatDialog.createdDialog = createdDialog;
                data.postValue(chatDialog);
            }

            @Override
            public void onError(ResponseException exception) {
                ChatDialogInstance chatDialog = new ChatDialogInstance();
                chatDialog.responseException = exception;
                data.postValue(chatDialog);
            }
        });
        return data;
    }

    public final void setChatService(ConnectycubeChatService chatService) {
        this.chatService = chatService;
    }

    /**
     * Requires setChatService to have been called first, since chatService is otherwise null. Each
     * call returns a new LiveData; a single listener per manager feeds the most recently returned one.
     */
    public final LiveData<IncomingMessageModel> getIncomingMessages() {
        MutableLiveData<IncomingMessageModel> data = new MutableLiveData<>();
        incomingMessages = data;
        IncomingMessagesManager incomingMessagesManager = this.chatService.getIncomingMessagesManager();
        if (incomingMessagesManager != listenedMessagesManager) {
            listenedMessagesManager = incomingMessagesManager;
            incomingMessagesManager.addDialogMessageListener(new ChatDialogMessageListener() {
                @Override
                public void processMessage(String dialogId, ConnectycubeChatMessage message, Integer senderId) {
                    IncomingMessageModel model = new IncomingMessageModel();
                    model.dialogId = dialogId;
                    model.cubeChatMessage = message;
                    model.senderId = senderId;
                    // Posts to the field rather than the local data, so after a second
                    // getIncomingMessages call messages go only to the newer LiveData. The earlier
                    // one stops receiving.
                    incomingMessages.postValue(model);
                }

                @Override
                public void processError(String dialogId, ChatException exception, ConnectycubeChatMessage message, Integer senderId) {
                    IncomingMessageModel model = new IncomingMessageModel();
                    model.dialogId = dialogId;
                    model.cubeChatMessage = message;
                    model.chatException = exception;
                    model.senderId = senderId;
                    // Errors travel through the same LiveData as messages; observers tell them
                    // apart by a non-null chatException.
                    incomingMessages.postValue(model);
                }
            });
        }

        return data;
    }

    /**
     * Loads one page of messages, newest first, older than a time cursor. On failure it posts null
     * instead of a list, so observers must handle a null value.
     */
    public final LiveData<ArrayList<ConnectycubeChatMessage>> getChatHistory(ChatHistoryRequest chatRequest) {
        MutableLiveData<ArrayList<ConnectycubeChatMessage>> data = new MutableLiveData<>();
        ConnectycubeChatDialog chatDialog = new ConnectycubeChatDialog(chatRequest.chatId);
        MessageGetBuilder messageGetBuilder = new MessageGetBuilder();
        // Paging uses the date cursor below rather than skip, so skip stays 0 and each request
        // passes the dateSent of the oldest message already shown.
        messageGetBuilder.setLimit(chatRequest.limit);
        messageGetBuilder.setSkip(0);
        // Messages sent before the given time (seconds), or before now when no time is set
        messageGetBuilder.lt("date_sent", chatRequest.dateSent <= 0 ? System.currentTimeMillis() / 1000 : chatRequest.dateSent);
        messageGetBuilder.sortDesc("date_sent");
        messageGetBuilder.count();

        ConnectycubeRestChatService.getDialogMessages(chatDialog, messageGetBuilder).performAsync(new EntityCallback<ArrayList<ConnectycubeChatMessage>>() {
            public void onSuccess(ArrayList<ConnectycubeChatMessage> list, Bundle bundle) {
                data.postValue(list);
            }

            public void onError(ResponseException error) {
                data.postValue(null);
            }
        });
        return data;
    }

    /**
     * Calls join on the request's chatId and reports only whether it succeeded. TRUE means joined
     * and FALSE means the join returned an error.
     */
    public final LiveData<Boolean> joinGroupChat(ChatJoinRequest groupChatDialog) {
        MutableLiveData<Boolean> data = new MutableLiveData<>();
        
        groupChatDialog.chatId.join(new EntityCallback<Void>() {
            public void onSuccess(Void v, Bundle bundle) {
                data.postValue(Boolean.TRUE);
            }

            public void onError(ResponseException e) {
                e.printStackTrace();
                data.postValue(Boolean.FALSE);
            }
        });
        
        return data;
    }

    /**
     * Each call adds another sent-listener to the dialog and returns its own LiveData, so calling
     * it twice on one dialog delivers every sent notice to both. A failed send posts null.
     */
    public final LiveData<ConnectycubeChatMessage> setMessageListener(ConnectycubeChatDialog cubeChatDialog) {
        MutableLiveData<ConnectycubeChatMessage> data = new MutableLiveData<>();

        cubeChatDialog.addMessageSentListener(new ChatDialogMessageSentListener() {
            @Override
            public void processMessageSent(String dialogId, ConnectycubeChatMessage message) {
                // Overwrites the message's sent time with the local clock in seconds before
                // handing it on.
                message.setDateSent(System.currentTimeMillis() / 1000);
                SnapLog.print("====" + message.getDateSent());
                data.postValue(message);
            }

            @Override
            public void processMessageFailed(String dialogId, ConnectycubeChatMessage message) {
                data.postValue(null);
            }
        });

        return data;
    }

    /**
     * TRUE only means the dialog's sendMessage returned without NotConnectedException, and the
     * value is posted before this method returns. Confirmation of sent or failed arrives through
     * the listener from setMessageListener. Other exceptions are not caught here.
     */
    public final LiveData<Boolean> sendMessage(SendMessageModel sendMessageModel) {
        MutableLiveData<Boolean> data = new MutableLiveData<>();

        try {
            sendMessageModel.cubeChatDialog.sendMessage(sendMessageModel.cubeChatMessage);
            data.postValue(Boolean.TRUE);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            data.postValue(Boolean.FALSE);
        }

        return data;
    }

    /**
     * Builds a push event addressed to the single userId, using the PRODUCTION environment. The
     * JSON payload carries the message text and the sender's name, avatar and ids, and the result
     * is only logged.
     */
    public final void sendNotification(int userId, UserInfo userInfo, ConnectycubeChatMessage chatMessage) {
        ConnectycubeEvent connectycubeEvent = new ConnectycubeEvent();
        connectycubeEvent.setUserIds(new StringifyArrayList<>(Collections.singletonList(Integer.valueOf(userId))));
        connectycubeEvent.setEnvironment(ConnectycubeEnvironment.PRODUCTION);
        connectycubeEvent.setNotificationType(ConnectycubeNotificationType.PUSH);
        JSONObject payload = new JSONObject();
        // If any put throws, filling stops there and the event is still sent with the keys added
        // so far.
        try {
            payload.put("message", chatMessage.getBody());
            payload.put("type", ActivityType.CHAT_MESSAGE_NOTIFICATION);
            payload.put("name", userInfo.getUserName());
            payload.put("avatar", userInfo.getProfilePic());
            payload.put("title", userInfo.getUserName());
            payload.put("sub_title", chatMessage.getBody());
            payload.put("user_id", userInfo.getUserID());
            payload.put("cc_id", userInfo.ccId());
            payload.put("chat_dialog_id", chatMessage.getDialogId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        connectycubeEvent.setMessage(payload.toString());
        ConnectycubePushNotifications.createEvent(connectycubeEvent).performAsync(new EntityCallback<ConnectycubeEvent>() {
            @Override
            public void onSuccess(ConnectycubeEvent event, Bundle args) {
                SnapLog.print("Message notification sent");
            }

            @Override
            public void onError(ResponseException errors) {
                SnapLog.print("Message notification failed" +errors.getMessage());
            }
        });

    }

    /**
     * Holds the singleton accessor as an instance method on a static holder object, reached
     * through ChatRepository.Companion.
     */
    public final static class Companion {
        private Companion() {

        }

        /**
         * Double-checked locking: the first unlocked read skips the lock once the instance exists.
         * The second read under the Companion lock ensures two racing threads build only one
         * ChatRepository.
         */
        public final ChatRepository getInstance() {
            ChatRepository current = instance;
            if (current == null) {

                synchronized (this) {
                    ChatRepository underLock = instance;
                    if (underLock == null) {
                        underLock = new ChatRepository();
                        instance = underLock;
                    }
                    current = underLock;
                }

            }
            return current;
        }

    }
}

package com.cynetia.ui.chat;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.connectycube.chat.ConnectycubeChatService;
import com.connectycube.chat.model.ConnectycubeChatDialog;
import com.connectycube.chat.model.ConnectycubeChatMessage;
import com.cynetia.SnapApplication;
import com.cynetia.database.DatabaseClient;
import com.cynetia.preferences.UserInfo;
import com.cynetia.ui.chat.db.ChatMessageDao;
import com.cynetia.ui.chat.model.ChatDialogInstance;
import com.cynetia.ui.chat.model.IncomingMessageModel;
import com.cynetia.ui.chat.request.ChatHistoryRequest;
import com.cynetia.ui.chat.request.SendMessageModel;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One conversation (ChatFragment): the dialog, its history pages, incoming and sent messages through
 * ChatRepository, and the conversation's unread count in the Room database.
 */
public final class ChatViewModel extends AndroidViewModel {

    /** Room refuses the main thread. */
    private static final ExecutorService DB_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "chat-count");
        t.setDaemon(true);
        return t;
    });

    private final ConnectycubeChatService chatService;
    private final ChatRepository repository = ChatRepository.Companion.getInstance();

    private final MediatorLiveData<ChatDialogInstance> initiateChat = new MediatorLiveData<>();
    private final MediatorLiveData<ArrayList<ConnectycubeChatMessage>> chatHistory = new MediatorLiveData<>();
    private final MediatorLiveData<IncomingMessageModel> incomingMessage = new MediatorLiveData<>();
    private final MediatorLiveData<ConnectycubeChatMessage> sendMessageListener = new MediatorLiveData<>();
    private final MediatorLiveData<Boolean> sendMessage = new MediatorLiveData<>();
    private boolean listensIncoming;

    /** False while an older history page is on its way, so new rows do not pull the list down. */
    private boolean scroll = true;

    public ChatViewModel(ConnectycubeChatService chatService, Application application) {
        super(application);
        this.chatService = chatService;
    }

    /** Copies the one value a repository LiveData brings into the target, then lets go of it. */
    private static <T> void takeOnce(final MediatorLiveData<T> target, final LiveData<T> source, final Runnable then) {
        target.addSource(source, value -> {
            target.removeSource(source);
            target.setValue(value);
            if (then != null) then.run();
        });
    }

    public void subscribeChatDialog(String dialogId) {
        takeOnce(initiateChat, repository.subscribeDialog(dialogId), null);
    }

    public LiveData<ChatDialogInstance> observeInitiateChat() {
        return initiateChat;
    }

    /** The first (newest) page of the dialog's history. */
    public void init(ChatHistoryRequest request) {
        takeOnce(chatHistory, repository.getChatHistory(request), null);
    }

    /** The page older than request.dateSent. */
    public void loadMoreRequest(ChatHistoryRequest request) {
        scroll = false;
        takeOnce(chatHistory, repository.getChatHistory(request), () -> scroll = true);
    }

    public LiveData<ArrayList<ConnectycubeChatMessage>> observeChatHistory() {
        return chatHistory;
    }

    public boolean getScroll() {
        return scroll;
    }

    public void incomingMessages() {
        if (listensIncoming) return;
        listensIncoming = true;
        repository.setChatService(chatService);
        incomingMessage.addSource(repository.getIncomingMessages(), incomingMessage::setValue);
    }

    public LiveData<IncomingMessageModel> observeIncomingMessage() {
        return incomingMessage;
    }

    public void sendMessageListener(ConnectycubeChatDialog dialog) {
        sendMessageListener.addSource(repository.setMessageListener(dialog), sendMessageListener::setValue);
    }

    public LiveData<ConnectycubeChatMessage> observeSendMessageListener() {
        return sendMessageListener;
    }

    public void sendMessage(SendMessageModel model) {
        takeOnce(sendMessage, repository.sendMessage(model), null);
    }

    public LiveData<Boolean> observeSendMessage() {
        return sendMessage;
    }

    /** The conversation with recipientId (cc_id) is read: its unread count goes to 0 and the badge total follows. */
    public void updateChatCount(final int recipientId) {
        final SnapApplication app = getApplication();
        final int userId = UserInfo.getInstance(app).getUserID();
        DB_EXECUTOR.execute(() -> {
            ChatMessageDao dao = DatabaseClient.getInstance(app).getAppDatabase().chatMessageDao();
            dao.update(userId, recipientId, 0);
            app.getTotalUnreadChatCount().postValue(dao.getAllChatCount(userId));
        });
    }

    public void sendNotification(int recipientId, UserInfo userInfo, ConnectycubeChatMessage message) {
        repository.sendNotification(recipientId, userInfo, message);
    }

    public static final class ChatViewModelFactory implements ViewModelProvider.Factory {
        private final ConnectycubeChatService chatService;
        private final Application application;

        public ChatViewModelFactory(ConnectycubeChatService chatService, Application application) {
            this.chatService = chatService;
            this.application = application;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new ChatViewModel(chatService, application);
        }
    }
}

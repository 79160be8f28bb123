/*
 * Pages a chat dialog's message history from the ConnectyCube REST service into an Android paged
 * list, keyed by a ChatHistoryRequest that holds a dialog id and a page limit. loadInitial fetches
 * the first page and resets loadedCount. loadAfter fetches each later page by skipping that many
 * messages, so it relies on loadInitial having run first on the same instance. Both methods report
 * progress and failures through LiveData that the UI can observe. loadBefore fetches nothing, so
 * the list only grows forward.
 */
package com.cynetia.ui.chat;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.ItemKeyedDataSource;

import com.connectycube.chat.ConnectycubeRestChatService;
import com.connectycube.chat.model.ConnectycubeChatDialog;
import com.connectycube.chat.model.ConnectycubeChatMessage;
import com.connectycube.chat.request.MessageGetBuilder;
import com.connectycube.core.EntityCallback;
import com.connectycube.core.exception.ResponseException;
import com.cynetia.ui.chat.request.ChatHistoryRequest;
import com.cynetia.utils.NetworkState;
import com.cynetia.utils.SnapLog;
import com.cynetia.utils.Status;

import java.util.ArrayList;

public class FeedDataSource extends ItemKeyedDataSource<ChatHistoryRequest, ConnectycubeChatMessage> {

    /**
     * Holds the state of whichever request ran last, initial or later page: LOADING, LOADED, or
     * FAILED with the error text.
     */
    private MutableLiveData networkState = new MutableLiveData();
    /**
     * Set only by loadInitial, so observers can tell the first page's load apart from later ones.
     */
    private MutableLiveData initialLoading = new MutableLiveData();
    /**
     * Counts the messages received so far and is used as the server skip offset for the next page.
     */
    private int loadedCount = 0;

    public MutableLiveData getInitialLoading() {
        return initialLoading;
    }



    /**
     * Builds the key for the page after a message from its dialog id and a fixed limit of 20. The
     * key carries no position, so where the next page starts comes only from loadedCount.
     */
    @NonNull
    @Override
    public ChatHistoryRequest getKey(@NonNull ConnectycubeChatMessage connectycubeChatMessage) {
        ChatHistoryRequest chatHistoryRequest = new ChatHistoryRequest();

        chatHistoryRequest.chatId = connectycubeChatMessage.getDialogId();
        chatHistoryRequest.limit = 20;
        return chatHistoryRequest;
    }

    public MutableLiveData getNetworkState() {
        return networkState;
    }


    @Override
    public void loadAfter(@NonNull final LoadParams<ChatHistoryRequest> loadParams,@NonNull final LoadCallback<ConnectycubeChatMessage> loadCallback) {

        // requestedLoadSize is only logged here; the page size sent to the server is the key's
        // limit.
        SnapLog.print("Loading Rang "+loadParams.key.chatId+" Count "+loadParams.requestedLoadSize);

        // postValue can be called from any thread, so status is posted the same way before and
        // inside the async callbacks.
        networkState.postValue(NetworkState.Companion.getLOADING());

        ConnectycubeChatDialog chatDialog = new ConnectycubeChatDialog(loadParams.key.chatId);
        MessageGetBuilder messageGetBuilder = new MessageGetBuilder();
        messageGetBuilder.setLimit(loadParams.key.limit);
        // For example, a first page of 20 leaves loadedCount at 20, so this request skips those 20
        // messages.
        messageGetBuilder.setSkip(loadedCount);

        ConnectycubeRestChatService.getDialogMessages(chatDialog,messageGetBuilder)
                .performAsync(new EntityCallback<ArrayList<ConnectycubeChatMessage>>() {
                    @Override
                    public void onSuccess(ArrayList<ConnectycubeChatMessage> messages, Bundle bundle) {
                        // Adding rather than assigning moves the offset forward: 20 already loaded
                        // plus a page of 15 gives a skip of 35 next time.
                        loadedCount += messages.size();
                        loadCallback.onResult(messages);
                        networkState.postValue(NetworkState.Companion.getLOADED());
                    }

                    @Override
                    public void onError(ResponseException e) {
                        // A null exception still yields a readable message for the FAILED state.
                        String error =  (e == null ? "unknown error" : e.getMessage());
                        networkState.postValue(new NetworkState(Status.FAILED, error));
                    }
                });


    }

    @Override
    public void loadBefore(@NonNull LoadParams<ChatHistoryRequest> loadParams, @NonNull LoadCallback<ConnectycubeChatMessage> loadCallback) {

        SnapLog.print("loadBefore==== ");

    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<ChatHistoryRequest> loadInitialParams, @NonNull final LoadInitialCallback<ConnectycubeChatMessage> loadInitialCallback) {

        // Both LiveData go to LOADING so that full-screen and in-list indicators start together.
        initialLoading.postValue(NetworkState.Companion.getLOADING());
        networkState.postValue(NetworkState.Companion.getLOADING());

        // An initial key must be supplied; a null requestedInitialKey throws NullPointerException
        // here.
        ConnectycubeChatDialog chatDialog = new ConnectycubeChatDialog(loadInitialParams.requestedInitialKey.chatId);
        MessageGetBuilder messageGetBuilder = new MessageGetBuilder();
        // No skip is set, so the server's first page is returned.
        messageGetBuilder.setLimit(loadInitialParams.requestedInitialKey.limit);


        ConnectycubeRestChatService.getDialogMessages(chatDialog,messageGetBuilder)
                .performAsync(new EntityCallback<ArrayList<ConnectycubeChatMessage>>() {
                    @Override
                    public void onSuccess(ArrayList<ConnectycubeChatMessage> messages, Bundle bundle) {
                        // Assigning rather than adding resets the offset whenever the list is
                        // reloaded from the start.
                        loadedCount = messages.size();
                        loadInitialCallback.onResult(messages);
                        initialLoading.postValue(NetworkState.Companion.getLOADED());
                        networkState.postValue(NetworkState.Companion.getLOADED());
                    }

                    @Override
                    public void onError(ResponseException e) {
                        String error =  (e == null ? "unknown error" : e.getMessage());
                        networkState.postValue(new NetworkState(Status.FAILED, error));
                    }
                });

    }
}

/*
 * Paging factory that builds a fresh FeedDataSource whenever the paging library asks and publishes
 * each one through a LiveData, so observers can reach the current source.
 */
package com.cynetia.ui.chat;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import com.connectycube.chat.model.ConnectycubeChatMessage;
import com.cynetia.ui.chat.request.ChatHistoryRequest;

public class FeedDataFactory extends DataSource.Factory<ChatHistoryRequest, ConnectycubeChatMessage> {

  private FeedDataSource feedDataSource;
    private MutableLiveData<FeedDataSource> mutableLiveData;

    public FeedDataFactory() {
        this.mutableLiveData = new MutableLiveData<>();
    }

    @Override
    public DataSource<ChatHistoryRequest, ConnectycubeChatMessage> create() {

        // A new source on each create call, since a paging DataSource is not reused after
        // invalidation. The field keeps only the latest one.
        feedDataSource = new FeedDataSource();
        mutableLiveData.postValue(feedDataSource);
        return feedDataSource;
    }

    public MutableLiveData<FeedDataSource> getMutableLiveData() {
        return mutableLiveData;
    }
}

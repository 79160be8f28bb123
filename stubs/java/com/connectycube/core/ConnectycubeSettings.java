// Stand-in for the ConnectyCube chat SDK (not served): the app's credentials and the server the SDK talks to.
package com.connectycube.core;

import android.content.Context;

public final class ConnectycubeSettings {
    private static final ConnectycubeSettings INSTANCE = new ConnectycubeSettings();

    private Context context;
    private String applicationId;
    private String authorizationKey;
    private String authorizationSecret;
    private String apiEndpoint;
    private String chatEndpoint;

    public static ConnectycubeSettings getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String applicationId, String authorizationKey, String authorizationSecret) {
        this.context = context.getApplicationContext();
        this.applicationId = applicationId;
        this.authorizationKey = authorizationKey;
        this.authorizationSecret = authorizationSecret;
    }

    /** Both are base URLs of the chat backend (REST calls and the chat connection), e.g. "http://127.0.0.1:8080/chat/". */
    public void setEndpoints(String apiEndpoint, String chatEndpoint) {
        this.apiEndpoint = apiEndpoint.endsWith("/") ? apiEndpoint : apiEndpoint + "/";
        this.chatEndpoint = chatEndpoint.endsWith("/") ? chatEndpoint : chatEndpoint + "/";
    }

    public Context getContext() {
        return context;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getApiEndpoint() {
        return apiEndpoint;
    }

    public String getChatEndpoint() {
        return chatEndpoint;
    }
}

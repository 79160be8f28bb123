// Stand-in for the ConnectyCube chat SDK (not served): a push event for some users (its message is the push's payload).
package com.connectycube.pushnotifications.model;

import com.connectycube.core.helper.StringifyArrayList;

import java.util.Collections;

public class ConnectycubeEvent {
    private String id;
    private StringifyArrayList<Integer> userIds = new StringifyArrayList<>();
    private ConnectycubeEnvironment environment;
    private ConnectycubeNotificationType notificationType;
    private String message;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public StringifyArrayList<Integer> getUserIds() {
        return userIds;
    }

    public void setUserIds(StringifyArrayList<Integer> userIds) {
        this.userIds = userIds;
    }

    public void setUserId(int userId) {
        this.userIds = new StringifyArrayList<>(Collections.singletonList(userId));
    }

    public ConnectycubeEnvironment getEnvironment() {
        return environment;
    }

    public void setEnvironment(ConnectycubeEnvironment environment) {
        this.environment = environment;
    }

    public ConnectycubeNotificationType getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(ConnectycubeNotificationType notificationType) {
        this.notificationType = notificationType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

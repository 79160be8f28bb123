// Stand-in for the ConnectyCube chat SDK (not served): how an event reaches its users.
package com.connectycube.pushnotifications.model;

public enum ConnectycubeNotificationType {
    PUSH, EMAIL
}

// Stand-in for the ConnectyCube chat SDK (not served): which push environment an event goes to.
package com.connectycube.pushnotifications.model;

public enum ConnectycubeEnvironment {
    DEVELOPMENT, PRODUCTION
}

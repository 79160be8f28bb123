// Stand-in for the ConnectyCube chat SDK (not served): the kind of a dialog and its code on the wire.
package com.connectycube.chat.model;

public enum ConnectycubeDialogType {
    PUBLIC(1), GROUP(2), PRIVATE(3);

    private final int code;

    ConnectycubeDialogType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static ConnectycubeDialogType parse(int code) {
        for (ConnectycubeDialogType t : values()) {
            if (t.code == code) return t;
        }
        return null;
    }
}

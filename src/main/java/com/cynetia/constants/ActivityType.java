/*
 * Activity type codes: TYPE_KEY and SNAPSIGNED are Strings and the rest are ints, with
 * CHAT_MESSAGE_NOTIFICATION set apart at 1001.
 */
package com.cynetia.constants;

public interface ActivityType {
    String TYPE_KEY = "Type";
    String SNAPSIGNED = "SnapSigned";
    int JOURNAL = 1;
    int CONNECT = 2;
    int ALERT = 3;
    int NORMAl_GENERIC_NOTIFICATION = 4;
    int CUSTOM_GENERIC_NOTIFICATION = 5;
    int WORKSHOP = 18;
    int ACTIVITY_LIKE = 12;
    int WORLD_LIBRARY = 14;
    int CHAT_MESSAGE_NOTIFICATION=1001;
    int NEW_COMMENT_ADDED = 35;
}

/*
 * String keys for passing values, plus two int codes, OTP_CODE and CELEBRITY_CAMERA, and one
 * CharSequence, SNAPHOMEWORK. Some values differ from JSONKeys values only in case or separator,
 * so the two sets are not interchangeable.
 */
package com.cynetia.constants;

public interface IntentKeys {
    String TITLE = "title";
    String AUTO_SUBMIT = "AUTO_SUBMIT";

    String DURATION = "duration";
    String TYPE = "type";
    String PATH =  "path";
    /**
     * OTP_CODE and CELEBRITY_CAMERA below are numbers, not names, so they cannot stand where a
     * String key is expected.
     */
    int OTP_CODE = 331;
    String AVATAR =  "avatar";
    String NAME =  "name";

    String isNotesAddVideo =  "isNotesAddVideo";

    String SUB_TITLE = "sub_title";

    String CHAT_DIALOG_ID = "chat_dialog_id";


    String DATA = "data";

    String TODAY_POSTION = "today_position";
    String COLLAPSE_ITEM_POSITION = "collapse_item_position";
    String POSITION = "position";
    String MESSAGE = "message";
    /**
     * Tags holds lower-case "tags", while JSONKeys.TAGS holds "Tags". The strings differ for exact
     * lookups.
     */
    String Tags = "tags";

    String MAX_LIMIT = "MAX_LIMIT";
    String ADD_MORE = "ADD_MORE";
    String HAS_CAMERA_SWITCH = "HAS_CAMERA_SWITCH";


    //--------Actions
    String CHATING = "chating";
    String REGISTER = "register";
    String LOGIN = "login";
    String MY_CLASSES = "my_classes";
    String CLASS_ROOM = "classroom";
    String CLAP_CHALLENGE = "clapChallenge";



    //--------Key
    String USER_ID = "user_id";
    String PROFILE_ID = "profile_id";

    /**
     * ACTIVITY_LOG here is "activity_log", unlike JSONKeys.ACTIVITY_LOG, which is "ActivityLog".
     */
    String ACTIVITY_LOG = "activity_log";
    String IS_SCHOOL_PROFILE =  "is_school_profile";
    String ONLY_IMAGE =  "ONLY_IMAGE";
    String ONLY_VIDEO =  "ONLY_VIDEO";
    String COMMENT = "comment";
    String SESSION_ID = "session_id";

    String CC_ID = "cc_id";
    String activity = "activity";
    CharSequence SNAPHOMEWORK = "snaphomework";
    int CELEBRITY_CAMERA = 108;

    String GENERIC_NOTIFICATION = "generic_notification";

    String SNAP_NOTES = "SNAP_NOTES";


    String URL="URL";

}

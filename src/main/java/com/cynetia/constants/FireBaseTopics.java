package com.cynetia.constants;

import java.util.HashMap;

public abstract class FireBaseTopics {

    // Required Topics Declared as Default Topics
    public static final String DEFAULT_TOPIC = "RC_APP";

    /**
     * Shared mutable map; only its values are used as topic names.
     */
    public static final HashMap<String,String> masterGradeMap = new HashMap<>();

}

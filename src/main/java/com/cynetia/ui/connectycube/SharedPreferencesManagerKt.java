/*
 * String constants for one store name and five keys (a user's avatar, id, login, name and
 * password), shared by any code that reads or writes those values.
 */
package com.cynetia.ui.connectycube;

public final class SharedPreferencesManagerKt {
    public static final String CUBE_SHARED_PREFERENCES_NAME = "connectycube_messenger";
    public static final String CUBE_USER_AVATAR = "cube_user_avatar";
    public static final String CUBE_USER_ID = "cube_user_id";
    public static final String CUBE_USER_LOGIN = "cube_user_login";
    public static final String CUBE_USER_NAME = "cube_user_name";
    public static final String CUBE_USER_PASSWORD = "cube_user_password";
}

/*
 * Callbacks the settings presenter uses to drive the screen and to reach its activity.
 */
package com.cynetia.ui.setting.presentter;

import android.app.Activity;

public interface SettingPresentorView {

    void onEditProfile();

    void onHideLogoutLoader();

    void onLogoutSuccess();

    void onShowLogoutLoader();

    Activity getActivityContext();
}

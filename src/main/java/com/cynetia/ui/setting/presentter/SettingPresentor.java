/*
 * Presenter contract for the settings screen: detach on destroy, log the user out, and show the
 * profile options sheet with a click callback.
 */
package com.cynetia.ui.setting.presentter;

import android.view.View;

import com.cynetia.preferences.UserInfo;
import com.cynetia.recyclerviewutils.OnRecyclerViewClickType;

public interface SettingPresentor {

    void onDestroy();

    void onLogout(View view, UserInfo info);

    void showBottomSheet(String snapID,
                         String temporarySession,
                         UserInfo mUserInfo,
                         View view,
                         OnRecyclerViewClickType onRecyclerViewClickType);
}

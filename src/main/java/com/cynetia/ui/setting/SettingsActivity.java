/*
 * Settings screen that shows the user's name, email or phone and avatar, and routes taps to
 * profile editing, password change, IFSC lookup, store update, logout and a full-size picture
 * view. Logout and the profile options sheet go to SettingPresentorImpl, which calls back through
 * the SettingPresentorView methods to show and hide the header loader and to open the login
 * screen. onCreate must run setGUI before updateUserInfo, because updateUserInfo writes into the
 * views that setGUI looks up. The header is refreshed again whenever userInfo.mUserUpdate posts 1,
 * and a successful profile edit reopens HomeScreen.
 */
package com.cynetia.ui.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.cynetia.R;
import com.cynetia.SnapApplication;
import com.cynetia.customviews.CircularImageView;
import com.cynetia.customviews.SnapLoader;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.font.CustomTypeFace;
import com.cynetia.ifsccode.FindIfsceActivity;
import com.cynetia.login.Login;
import com.cynetia.networkoperations.Connectivity;
import com.cynetia.recyclerviewutils.OnRecyclerViewClickType;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.dialog.ShowDialog;
import com.cynetia.ui.password.ChangePasswordActivity;
import com.cynetia.ui.profile.EditProfileActivity;
import com.cynetia.ui.profile.ProfilePictureViewerActivitiy;
import com.cynetia.ui.setting.presentter.SettingPresentorImpl;
import com.cynetia.ui.setting.presentter.SettingPresentorView;
import com.cynetia.utils.GetVersion;
import com.cynetia.utils.SnapLog;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, SettingPresentorView {


    /**
     * Request code for EditProfileActivity; onActivityResult acts on its RESULT_OK.
     */
    private static final int PROFILECHANGED = 102;
    /**
     * Static flag read by onBackPressed: when true, back clears it and restarts HomeScreen as a
     * new task instead of simply closing this screen.
     */
    public static boolean isStudentProfileUpdate;
    private SettingPresentorImpl settingPresentor;
    /**
     * Header loader bound to R.id.loaderCart; the presenter starts and stops it around the logout
     * request.
     */
    private SnapLoader progressBar;
    private SnapLoader snapLoader;

    private TextView name, school;
    private CircularImageView user_image;

    /**
     * Called by the mUserUpdate observer; only the value 1 refreshes the header, and any other
     * value is ignored.
     */
    private void onUserUpdate(Integer update) {
        if (update == 1)
            updateUserInfo();
    }


    /**
     * Opens the options sheet and maps its callbacks: position 2 is the edit-profile row and 3 the
     * change-password row. Positions 4 and 5 belong to rows the sheet hides, so they fall through
     * with no action.
     */
    private void onSettingIconClick(View view) {

        settingPresentor.showBottomSheet("", "", userInfo,
                view, new OnRecyclerViewClickType() {
                    @Override
                    public void onClick(int position, View v) {
                        if (position == 2) {
                            startActivityEditProfile();
                        } else if (position == 3)
                            startActivityChangePassword();
                    }

                    @Override
                    public void onClick(int position, View v, int id) {

                    }

                    @Override
                    public void onLongClick(int position, View v) {

                    }
                });
    }


    /**
     * Makes the toolbar transparent, sizes the logout loader to 100 scaled units, titles the
     * toolbar and routes its back icon to onClick.
     */
    private void registerHeaderLayout() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        progressBar = new SnapLoader(findViewById(R.id.loaderCart));
        progressBar.setImageResource(R.drawable.blue_loader_circle);
        progressBar.setLoaderSize(BaseActivity.size.getSize(100));

        TextView title = toolbar.findViewById(R.id.title_toolbar);
        ImageView backIcon = toolbar.findViewById(R.id.Backicon);
        title.setText(getResources().getString(R.string.settings));
        backIcon.setOnClickListener(this);
        setSupportActionBar(toolbar);

    }

    private void startActivityChangePassword() {
        startActivity(new Intent(mActivity, ChangePasswordActivity.class));
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Started for a result so that onActivityResult can react to a saved profile.
     */
    private void startActivityEditProfile() {
        startActivityForResult(new Intent(mActivity, EditProfileActivity.class), PROFILECHANGED);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }


    /**
     * Sets fonts and sizes, wires click listeners and fills the version label and the user's name
     * and contact line. The second line shows the email, or the phone number when the email is
     * empty.
     */
    private void setGUI() {
        registerHeaderLayout();
        SnapTextView btnContactUs = findViewById(R.id.btnUpdate);
        SnapTextView snapHW = findViewById(R.id.snapHW);
        SnapTextView txtVersion = findViewById(R.id.txtVersion);
        SnapTextView copyright = findViewById(R.id.copyright);
        btnContactUs.setTypeface(CustomTypeFace.SourceSansPro_SemiBold);
        snapHW.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        txtVersion.setTypeface(CustomTypeFace.SourceSansPro_SemiBold);
        copyright.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.findIfsc).setOnClickListener(this);
        txtVersion.setTextSize(size.getLoginMiddleTextSize());
        btnContactUs.setTextSize(size.getLoginMiddleTextSize());
        copyright.setTextSize(size.getLoginMiddleTextSize());
        snapHW.setTextSize(size.getLoginNormalTextSize());
        btnContactUs.setOnClickListener(this);
        txtVersion.setText("v " + GetVersion.getVersion());
        user_image = findViewById(R.id.user_image);
        user_image.setOnClickListener(this);
        name = findViewById(R.id.name);
        school = findViewById(R.id.school);
        name.setText(userInfo.getUserName());
        school.setText(TextUtils.isEmpty(userInfo.getEmail()) ? userInfo.getPhoneNumber() : userInfo.getEmail());
        findViewById(R.id.settingIcon).setOnClickListener(this);
    }

    /**
     * Fills the header from userInfo; with no thumbnail it shows the avatar8 drawable, otherwise
     * Glide loads the thumbnail with avatar8 as placeholder.
     */
    private void updateUserInfo() {
        name.setText(userInfo.getUserName());
        school.setText(TextUtils.isEmpty(userInfo.getEmail()) ? userInfo.getPhoneNumber() : userInfo.getEmail());

        if (TextUtils.isEmpty(userInfo.getProfilePicThumb()) || userInfo.getProfilePicThumb().equalsIgnoreCase("")) {
            user_image.setImageResource(R.drawable.avatar8);
        } else {
            loadImageWithGlideCircular(userInfo.getProfilePicThumb(), user_image, ContextCompat.getDrawable(mActivity, R.drawable.avatar8));
        }
    }

    /**
     * Opens the picture viewer with a shared-element transition on the tapped view, keyed by
     * R.string.transition_string. It passes the thumbnail, name and full picture as extras.
     */
    public void animateIntent(View view) {
        Intent intent = new Intent(this, ProfilePictureViewerActivitiy.class);
        intent.putExtra("thumb", userInfo.getProfilePicThumb());
        intent.putExtra("name", userInfo.getUserName());
        intent.putExtra("profilepic", userInfo.getProfilePic());
        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeSceneTransitionAnimation(this, view, getString(R.string.transition_string));
        ContextCompat.startActivity(this, intent, options.toBundle());

    }

    /**
     * Opens this app's store page through a market: URI; if no installed app handles that scheme,
     * a toast is shown instead of crashing.
     */
    private void updateApp() {
        Uri marketUri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handed to the presenter for dialogs and network calls, which also casts it to BaseActivity
     * to run logoutApp.
     */
    @Override
    public Activity getActivityContext() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only PROFILECHANGED with RESULT_OK is handled. It reopens HomeScreen with a boolean extra
        // keyed by this class's name, without animation.
        if (requestCode == PROFILECHANGED && resultCode == RESULT_OK) {
            startActivity(new Intent(mActivity, HomeScreen.class).putExtra(SettingsActivity.class.getName(), true));
            overridePendingTransition(0, 0);
        }

    }

    @Override
    public void onBackPressed() {

        int enter, exit;
        // A pending profile update restarts HomeScreen on a cleared task with the forward
        // animation. Otherwise the default back runs with the reverse animation.
        if (isStudentProfileUpdate) {
            isStudentProfileUpdate = false;
            startActivity(new Intent(mActivity, HomeScreen.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            enter = R.anim.left_in;
            exit = R.anim.left_out;

        } else {
            super.onBackPressed();
            enter = R.anim.right_in;
            exit = R.anim.right_out;
        }
        overridePendingTransition(enter, exit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUpdate:
                updateApp();
                break;
            case R.id.logout:
                // Logout is sent to the presenter only when the network is available; offline, an
                // internet dialog is shown instead.
                if (Connectivity.isNetworkAvailable(this)) {
                    settingPresentor.onLogout(v, userInfo);
                } else
                    new ShowDialog(this).disPlayDialog(R.string.internet, false, false);
                break;
            case R.id.findIfsc:
                startActivity(new Intent(mActivity, FindIfsceActivity.class));
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
            case R.id.Backicon:
                onBackPressed();
                break;
            case R.id.settingIcon:
                onSettingIconClick(v);
                break;
            case R.id.user_image:
                animateIntent(v);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_layout);
        snapLoader = new SnapLoader(findViewById(R.id.loader));
        settingPresentor = new SettingPresentorImpl(this);
        setGUI();
        // Must follow setGUI, since the name, school and user_image fields are only assigned
        // there.
        updateUserInfo();

        // A new observer for each screen: the process-wide LiveData refuses one observer object under
        // a second screen, which a lambda capturing nothing would be.
        ((SnapApplication) getApplication()).getTotalUnreadChatCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                SnapLog.print("Setting chat count:" + count);
            }
        });

        // Refreshes the header whenever the shared user data reports an update, for as long as
        // this activity is alive.
        userInfo.mUserUpdate.observe(this,update -> onUserUpdate(update));
    }

    @Override
    public void onEditProfile() {
        startActivityForResult(new Intent(mActivity, EditProfileActivity.class), PROFILECHANGED);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    @Override
    public void onHideLogoutLoader() {
        progressBar.stop();
    }

    @Override
    public void onLogoutSuccess() {
        // Login becomes the root of a new task, so back cannot return into the signed-in screens;
        // the logout is then recorded as an analytics event.
        startActivity(new Intent(this, Login.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
        mFirebaseAnalytics.logEvent("UserLogout",mUserAnalyticData.getEventParams());
    }

    @Override
    public void onShowLogoutLoader() {
        progressBar.start();
    }

    @Override
    public void removeAndResetSuccess(int position, int userId, String message) {
        // Shows the message; only after the dialog is dismissed is HomeScreen restarted on a
        // cleared task.
        new ShowDialog(mActivity).disPlayDialog(message, true, false)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                startActivity(new Intent(mActivity, HomeScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

    }
}

/*
 * Sets a new account password in one of three modes chosen by intent extras: a normal change for
 * the signed-in user, "reset", or "forgot". Text watchers enable the submit button only once both
 * fields hold at least six characters. onClick sends the input through one of two validation
 * routines, each of which calls changePassword when all checks pass. changePassword posts the
 * email, user id and MD5 hash to the server. On success it stores the new password locally and
 * shows a dialog; dismissing that dialog closes the screen, and in forgot mode it also restarts
 * the login flow on a fresh task. Reset mode hides the back button and blocks the back key.
 */
package com.cynetia.ui.password;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.cynetia.R;
import com.cynetia.constants.ErrorCodes;
import com.cynetia.customviews.CircularImageView;
import com.cynetia.customviews.SnapLoader;
import com.cynetia.customviews.SnapTextInputEditText;
import com.cynetia.database.SnapDatabaseHelper;
import com.cynetia.font.CustomTypeFace;
import com.cynetia.login.Login;
import com.cynetia.networkoperations.Connectivity;
import com.cynetia.networkoperations.NetWorkCall;
import com.cynetia.networkoperations.NetworkRequest;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.dialog.ShowDialog;
import com.cynetia.ui.profile.ProfilePictureViewerActivitiy;
import com.cynetia.utils.MD5;
import com.cynetia.utils.SuspendKeyPad;

import okhttp3.FormBody;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    long startTime = 0;
    SnapTextInputEditText password, confirm_password;
    TextView changePassword;
    SnapLoader password_progress;
    private CircularImageView user_image;

    /**
     * With isFromReset the email and id come from the intent extras; otherwise they come from the
     * signed-in userInfo. The tapped view stays unclickable until finishDialog, so the form cannot
     * be submitted twice while the request is in flight.
     */
    private void changePassword(final View view, boolean isFromReset) {

        password_progress.start();
        view.setClickable(false);
        FormBody.Builder formBody = new FormBody.Builder();
        String id;
        if (isFromReset) {
            formBody.add("data[email]", getIntent().getExtras().getString("email"));
            id = getIntent().getExtras().getString("id");
        } else {
            formBody.add("data[email]", userInfo.getEmail());
            id = "" + userInfo.getUserID();
        }

        formBody.add("data[user_id]", id);
        // The server receives only the MD5 digest of the new password, while the plain text is
        // what gets stored in userInfo and the database on success.
        formBody.add("data[new_password]", new MD5().convertPassMd5(password.getText().toString()));
        // Shared request parameters are added after the form fields and before build, so they go
        // out in the same body.
        NetworkRequest.addCommonParams(mActivity, formBody, userInfo);
        FormBody body = formBody.build();
        new NetworkRequest(this, new NetWorkCall() {
            @Override
            public void finishDialog() {
                view.setClickable(true);
                password_progress.stop();

            }

            @Override
            public void onFailure() {
                new ShowDialog(mActivity).disPlayDialog(R.string.error, false, false);

            }

            @Override
            public void onSucess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Any error_code other than SUCCESS shows the server's own message and leaves
                    // the screen open for another try.
                    if (object.getInt("error_code") == ErrorCodes.SUCCESS) {
                        userInfo.setUserPassword(password.getText().toString());
                        SnapDatabaseHelper.getInstance(mActivity).updateUserAccountPassword(userInfo);
                        ShowDialog show;
                        // Forgot mode shows the server's message; the other modes show a fixed
                        // confirmation text.
                        if (getIntent().hasExtra("forgot"))
                            show = new ShowDialog(ChangePasswordActivity.this).disPlayDialog(object.getString("message"), true, false);
                        else
                            show = new ShowDialog(ChangePasswordActivity.this).disPlayDialog("Your password has been changed successfully", true, false);
                        show.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Forgot mode: the email is saved as the login username, and Login
                                // starts with CLEAR_TASK plus NEW_TASK, so it replaces the whole
                                // back stack before this activity finishes.
                                if (getIntent().hasExtra("forgot")) {
                                    userInfo.setLoginUsername(getIntent().getStringExtra("email"));
                                    Intent intent = new Intent(mActivity, Login.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                                }
                                finish();
                                // The slide-out animation applies only when returning to the
                                // previous screen rather than launching Login.
                                if (!getIntent().hasExtra("forgot"))
                                    overridePendingTransition(R.anim.right_in, R.anim.right_out);
                            }
                        });
                    } else {
                        new ShowDialog(mActivity).disPlayDialog(object.getString("message"), false, false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    new ShowDialog(mActivity).disPlayDialog(R.string.error, false, false);
                }
            }
        }).sendRequest("v1/user/change_password", body, false, NetworkRequest.ServerUrl.APP4);
    }

    @Override
    public void onBackPressed() {
        // In reset mode the back key does nothing, so the user cannot leave without setting a
        // password.
        if (!getIntent().hasExtra("reset")) {
            super.onBackPressed();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }

    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before any dialog so that it does not cover the message.
        suspendKeyPad();
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            case R.id.changePassword:

                // Both reset and forgot go through the stricter length checks and pass true, so
                // the email and id are read from the intent; only the plain change uses userInfo.
                if (getIntent().hasExtra("reset") || getIntent().hasExtra("forgot"))
                    resetPasswordCondition(v, true);
                else
                    changePasswordCondtions(v, false);
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Logs an analytics event each time the screen is created, before the views are wired.
        this.mFirebaseAnalytics.logEvent("UserChangePassword", mUserAnalyticData.getEventParams());
        setGui();

    }

    @Override
    protected void onStart() {
        startTime = System.currentTimeMillis();
        super.onStart();
    }

    /**
     * Checks in order: a non-empty new password, a non-empty confirmation, a match, then network.
     * The first failure shows its dialog and stops. No minimum length is checked here; the text
     * watchers only enable the button once both fields exceed five characters.
     */
    private void changePasswordCondtions(View view, boolean isFromReset) {
        if (password.length() > 0) {
            if (confirm_password.length() > 0) {
                if (confirm_password.getText().toString().equals(password.getText().toString())) {
                    if (Connectivity.isNetworkAvailable(mActivity)) {
                        changePassword(view, isFromReset);
                    } else {

                        new ShowDialog(mActivity).disPlayDialog(R.string.internet, false, false);

                    }

                } else {
                    new ShowDialog(mActivity)
                            .disPlayDialog(R.string.passwordNotSame, false, false);

                }
            } else {
                new ShowDialog(mActivity)
                        .disPlayDialog(R.string.enterconfrmpassword, false, false);

            }

        }
        //new password not entered
        else {

            new ShowDialog(mActivity).disPlayDialog(R.string.enter_new_password, false, false);
        }
    }

    private void resetPasswordCondition(View v, boolean isFromReset) {
        // Requires at least six characters: "abcde" is rejected with the enter-new-password
        // message, while "abcdef" passes on to the confirmation check.
        if (password.getText().toString().length() <= 5) {

            new ShowDialog(mActivity).disPlayDialog(R.string.enter_new_password, false, false);
            return;
        }

        if (confirm_password.getText().toString().length() <= 5) {

            new ShowDialog(mActivity).disPlayDialog(R.string.enterconfrmpassword, false, false);
            return;
        }
        if (!confirm_password.getText().toString().equals(password.getText().toString())) {

            new ShowDialog(mActivity).disPlayDialog(R.string.passwordNotSame, false, false);

        } else {

            if (!Connectivity.isNetworkAvailable(mActivity)) {
                new ShowDialog(mActivity).disPlayDialog(R.string.internet, false, false);
                return;
            }
            // Both branches make the same call, so forgot and reset are handled alike here.
            if (getIntent().hasExtra("forgot")) {
                changePassword(v, isFromReset);
            } else {

                changePassword(v, isFromReset);

            }

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void setActivateButton() {
        Drawable updateButton = changePassword.getBackground();
        // The colours are changed only when the background is a GradientDrawable; the button is
        // made clickable either way.
        if (updateButton instanceof GradientDrawable) {
            ((GradientDrawable) updateButton).setGradientRadius(6.0f);
            ((GradientDrawable) updateButton).setColor(ContextCompat.getColor(mActivity, R.color.teacherheader));
            ((GradientDrawable) updateButton).setStroke(1, ContextCompat.getColor(mActivity, R.color.teacherheader));
        }

        changePassword.setClickable(true);
    }

    private void setGui() {

        // Hides the keyboard on any touch of the background and returns false, so the touch is not
        // consumed and child views still receive it.
        findViewById(R.id.root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SuspendKeyPad.suspendKeyPad(mActivity);
                return false;
            }
        });
        user_image = findViewById(R.id.user_image);
        // The default avatar is set first and also passed as the placeholder, so it stays visible
        // when there is no picture or the load fails.
        user_image.setImageResource(R.drawable.avatar8);

        if (!TextUtils.isEmpty(userInfo.getProfilePic()) && !userInfo.getProfilePic().equalsIgnoreCase("")) {
            BaseActivity.loadImageWithGlideCircular(userInfo.getProfilePic(), user_image, ContextCompat.getDrawable(mActivity, R.drawable.avatar8));
        }

        user_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                animateIntent(v);

            }
        });
        password_progress = new SnapLoader(findViewById(R.id.pass_progress));
        ImageView backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);

        changePassword = findViewById(R.id.changePassword);

        ((TextInputLayout) findViewById(R.id.pass)).
                setTypeface(CustomTypeFace.SourceSansPro_Regular);
        ((TextInputLayout) findViewById(R.id.confirmpass)).
                setTypeface(CustomTypeFace.SourceSansPro_Regular);
        password = findViewById(R.id.password);
        confirm_password = findViewById(R.id.confirm_password);
        changePassword.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        password.setTypeface(CustomTypeFace.SourceSansPro_Bold);
        confirm_password.setTypeface(CustomTypeFace.SourceSansPro_Bold);
        password.setTag(true);
        confirm_password.setTag(true);
        changePassword.setOnClickListener(this);

        // Forgot and reset both hide the profile image; only reset also hides the back button, in
        // line with onBackPressed.
        if (getIntent().hasExtra("forgot") || getIntent().hasExtra("reset")) {
            if (getIntent().hasExtra("reset"))
                backButton.setVisibility(View.GONE);

            user_image.setVisibility(View.GONE);
        }
        password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The button is enabled only when both fields hold six or more characters, and it
                // is checked again on every keystroke in this field. This watcher applies the
                // update_profile_button background.
                if (password.getText().toString().length() > 5
                        && confirm_password.getText().toString().length() > 5) {
                    changePassword.setBackgroundResource(R.drawable.update_profile_button);
                    changePassword.setClickable(true);

                } else {
                    changePassword.setBackgroundResource(R.drawable.create_account_grey_button);

                    changePassword.setClickable(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirm_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (password.getText().toString().length() > 5
                        && confirm_password.getText().toString().length() > 5) {
                    // Unlike the first watcher, this one applies login_button and then recolours
                    // it in setActivateButton, so the enabled look depends on which field was
                    // edited last.
                    changePassword.setBackgroundResource(R.drawable.login_button);

                    setActivateButton();
                } else {
                    changePassword.setBackgroundResource(R.drawable.create_account_grey_button);

                    changePassword.setClickable(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Starts disabled because the watchers run only after the first edit.
        changePassword.setClickable(false);
    }

    /**
     * Passes the thumbnail, name and full picture to the viewer, and uses user_image as a shared
     * element under the common transition name so that the image animates between the two screens.
     */
    public void animateIntent(View view) {
        Intent intent = new Intent(this, ProfilePictureViewerActivitiy.class);
        intent.putExtra("thumb", userInfo.getProfilePicThumb());
        intent.putExtra("name", userInfo.getUserName());
        intent.putExtra("profilepic", userInfo.getProfilePic());
        String transitionName = getString(R.string.transition_string);

        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(this, findViewById(R.id.user_image), transitionName);
        ContextCompat.startActivity(this, intent, options.toBundle());

    }

    public void suspendKeyPad() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // When no view has focus, getCurrentFocus returns null; the resulting exception is
            // caught, so the call does nothing.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }
}

/*
 * Runs the sign-in screen: an email-or-mobile identifier and a password enable the sign-in button
 * only when both look valid, and submitting validates them, resolves a country code for mobile
 * numbers, and posts the form with an MD5-hashed password to /v1/login. The JSON reply is parsed
 * into the shared userInfo; on success the app subscribes to Firebase, stores the account in the
 * local database and restarts the task at HomeScreen. A "user_id" intent extra switches to a
 * re-authentication mode, which changes prefilling, error handling and back navigation. An unknown
 * account slides in an overlay that offers registration.
 */
package com.cynetia.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cynetia.R;
import com.cynetia.constants.CountryCodes;
import com.cynetia.constants.ErrorCodes;
import com.cynetia.constants.FireBaseSubscriberUnSubscriberProcessing;
import com.cynetia.constants.IntentKeys;
import com.cynetia.customviews.SnapButton;
import com.cynetia.customviews.SnapLoader;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.database.SnapDatabaseHelper;
import com.cynetia.font.CustomTypeFace;
import com.cynetia.models.Country;
import com.cynetia.networkoperations.ApiRequest;
import com.cynetia.networkoperations.Connectivity;
import com.cynetia.networkoperations.NetWorkCall;
import com.cynetia.networkoperations.NetworkRequest;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.SplashScreen;
import com.cynetia.ui.dialog.ShowDialog;
import com.cynetia.ui.password.ForgotActivity;
import com.cynetia.ui.registration.RegistrationActivity;
import com.cynetia.utils.GetVersion;
import com.cynetia.utils.ImageUtils;
import com.cynetia.utils.MD5;
import com.cynetia.utils.SuspendKeyPad;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * A login screen that offers login via email/password.
 */
public class Login extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    
    // UI references.
    private TextInputEditText mEmailView;
    private TextInputEditText mPasswordView;
    SnapButton mEmailSignInButton;
    RelativeLayout headerLay;
    ImageView leftIcon;
    private SnapLoader snapLoader;
    private TextView subTitle;
    TextView headertext;
    long startTime = 0L;
    /**
     * Empty means no country code is known yet; once a dialog choice or the device value fills it,
     * later attempts skip the chooser as long as the device value stays empty.
     */
    String countryCode = "";
    /**
     * Both fields share this watcher, so an edit in either one re-evaluates the button, including
     * the setText calls that prefill the fields in onCreate.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            // Only the identifier is trimmed before the pattern check; the password just needs at
            // least one character, spaces included.
            if (mEmailView.getText().toString().length() > 0
                    && RegistrationActivity.isEmailOrMobile(mEmailView.getText().toString().trim())
                    && mPasswordView.getText().toString().length() > 0) {
                // Selected state drives the button's look and clickable gates onClick, so both are
                // always toggled together.
                mEmailSignInButton.setSelected(true);
                mEmailSignInButton.setClickable(true);
            } else {
                mEmailSignInButton.setSelected(false);
                mEmailSignInButton.setClickable(false);
            }
        }
    };
    
    
    /**
     * Attempts to login with the specified account.
     * If there are form errors (invalid email, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    private void attemptLoginActivity() {
        
        // Reset errors.
        mEmailView.setError(null);
        // The checks below run in order and stop at the first dialog, so a network request starts
        // only when every earlier check passes.
        mPasswordView.setError(null);
        
        // Check for a valid email address.
        if (!RegistrationActivity.isEmailOrMobile(mEmailView.getText().toString().trim())) {
            mEmailView.requestFocus();
            new ShowDialog(mActivity).disPlayDialog(R.string.validemail, false, false);
            return;
        } else if (mEmailView.getText().toString().trim().contains(IntentKeys.SNAPHOMEWORK)) {
            // An identifier containing the IntentKeys.SNAPHOMEWORK value is refused with its own
            // message.
            mEmailView.requestFocus();
            new ShowDialog(mActivity).disPlayDialog(R.string.valid_snap_email, false, false);
            return;
        } else if ((getIntent().hasExtra("user_id") && mEmailView.getText().toString().trim().equals(userInfo.getPhoneNumber())) || mEmailView.getText().toString().trim().equals(userInfo.getEmail())) {
            // By operator precedence, the phone-number match counts only in re-authentication
            // mode, while matching the stored email blocks the attempt in both modes.
            new ShowDialog(mActivity).disPlayDialog(R.string.you_are_already_logged_in, false, false);
            return;
        } else if (Connectivity.isNetworkAvailable(mActivity)) {
            // A mobile identifier makes getCountryCode resolve a country code and send it; an
            // email goes straight to the request without one.
            getCountryCode(mEmailSignInButton, RegistrationActivity.isMobile(mEmailView.getText().toString().trim()));
        } else {
            new ShowDialog(mActivity).disPlayDialog(R.string.internet, false, false);
        }
    }
    
    /**
     * In re-authentication mode the existing session data is kept, so a failed parse does not log
     * out the current user.
     */
    private void clearUserInfo() {
        if (!getIntent().hasExtra("user_id")) {
            userInfo.clear();
        }
    }
    
    private boolean suspendKeyPadOnTouch(View v, MotionEvent event) {
        SuspendKeyPad.suspendKeyPad(mActivity);
        // Returning false leaves the touch unconsumed, so the scroll view still scrolls after the
        // keyboard is hidden.
        return false;
    }
    
    private boolean handleEditorAction(TextView textView, int id,
                                       KeyEvent keyEvent) {
        // IME_NULL covers the hardware Enter key; consuming the action stops the default editor
        // handling.
        if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
            attemptLoginActivity();
            return true;
        }
        return false;
    }
    
    private void selectCountryAndLogin(View signInBtn, boolean isDialogRequired, Country country) {
        // Maps the chosen country's ISO name to its phone prefix and keeps it in countryCode, then
        // sends the request with the code included.
        countryCode = CountryCodes.country2phone.get(country.isoName);
        LoginActivityUser(signInBtn, isDialogRequired);
    }
    
    
    /**
     * Reverses showErrorLay: it slides the panel down by its bottom coordinate over 300 ms and
     * re-enables the form only when the animation ends.
     */
    private void hideErrorLay() {
        LinearLayout errLay = findViewById(R.id.viewLay);
        TranslateAnimation heightAnim = new TranslateAnimation(0, 0, 0,
                errLay.getBottom());
        heightAnim.setDuration(300);
        errLay.startAnimation(heightAnim);
        heightAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.errLay).setVisibility(View.GONE);
                mEmailView.setEnabled(true);
                mPasswordView.setEnabled(true);
                findViewById(R.id.email_sign_in_button).setClickable(true);
                findViewById(R.id.forgetpassword).setClickable(true);
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
    
    /**
     * Order matters: the credentials must be in userInfo before insertUserAccount saves it.
     * CLEAR_TASK with NEW_TASK removes this screen and any earlier ones, so back cannot return
     * here.
     */
    private void launchHomeScreen(String password) {
        FireBaseSubscriberUnSubscriberProcessing processing = FireBaseSubscriberUnSubscriberProcessing.getInstance();
        processing.setContext(this);
        processing.subscribe();
        userInfo.setLoginUsername(mEmailView.getText().toString().trim());
        // The plain password is kept here, while the request itself sent its MD5 hash.
        userInfo.setUserPassword(password);
        SnapDatabaseHelper.getInstance(mActivity).insertUserAccount(userInfo);
        startActivity(new Intent(Login.this, HomeScreen.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
        finish();
    }
    
    /**
     * In re-authentication mode, any non-success code shows the server message, and a wrong
     * password also empties the password field. In normal mode, an unknown account opens the
     * registration overlay and other failures show the message. Only the success paths reach
     * launchHomeScreen; a malformed reply or a missing "result" or "message" key lands in the
     * catch block.
     */
    private void parseResponse(String result, String password) {
        try {
            
            JSONObject responseObject = new JSONObject(result);
            if (getIntent().hasExtra("user_id")) {
                
                if (responseObject.optInt("error_code") == ErrorCodes.SUCCESS
                ) {
                    // The notification time is updated before clear, then the profile is rebuilt
                    // from "result" so no stale fields remain.
                    userInfo.updateFiredNotificationTime();
                    userInfo.clear();
                    ApiRequest.parseProfileResponse(userInfo, responseObject.getJSONObject("result"));
                    
                } else {
                    if (responseObject.optInt("error_code") == ErrorCodes.INCORRECT_EMAIL_PASSWORD) {
                        mPasswordView.setText("");
                        mPasswordView.requestFocus();
                        mPasswordView.setSelection(0);
                        mPasswordView.setFocusable(true);
                    }
                    new ShowDialog(mActivity).disPlayDialog(responseObject.getString("message"), false, false);
                    return;
                }
            } else {
                // Rewrites the overlay subtitle set by setErrorLayout so that it asks about
                // creating an account instead.
                if (responseObject.optInt("error_code") == ErrorCodes.ACCOUNT_NOT_EXIST) {
                    
                    subTitle.setText(R.string.would_you_like_to_create);
                    showErrorLay();
                    return;
                } else if (responseObject.optInt("error_code") == ErrorCodes.INCORRECT_EMAIL_PASSWORD) {
                    mPasswordView.setText("");
                    mPasswordView.requestFocus();
                    mPasswordView.setSelection(0);
                    mPasswordView.setFocusable(true);
                    new ShowDialog(mActivity).disPlayDialog(responseObject.getString("message"), false, false);
                    return;
                } else if (responseObject.optInt("error_code") != ErrorCodes.SUCCESS) {
                    
                    new ShowDialog(mActivity).disPlayDialog(responseObject.getString("message"), false, false);
                    return;
                } else {
                    if (responseObject.optInt("error_code") == ErrorCodes.ACCOUNT_REJECTED) {
                        new ShowDialog(mActivity).disPlayDialog(responseObject.getString("message"), false, false);
                        return;
                    }
                    
                    // Clearing first means parseProfileResponse fills a blank userInfo rather than
                    // merging into the previous account.
                    userInfo.clear();
                    ApiRequest.parseProfileResponse(userInfo, responseObject.getJSONObject("result"));
                }
            }
            launchHomeScreen(password);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Undoes a partial profile write in normal mode before the generic error is shown.
            clearUserInfo();
            new ShowDialog(this).disPlayDialog(R.string.error, false, false);
        }
        
    }
    
    /**
     * Makes the toolbar transparent with a bold black welcome title; the left icon is routed
     * through onClick to onBackPressed.
     */
    private void registerHeaderLayout() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        headerLay = toolbar.findViewById(R.id.headerLay);
        leftIcon = toolbar.findViewById(R.id.left_icon);
        headertext = toolbar.findViewById(R.id.headerTitle);
        headertext.setTextColor(Color.BLACK);
        headertext.setTypeface(CustomTypeFace.SourceSansPro_Bold);
        headertext.setText(R.string.welcome);
        leftIcon.setOnClickListener(this);
        setSupportActionBar(toolbar);
    }
    
    /**
     * Looks up subTitle and keeps it in a field, which parseResponse later rewrites, so this must
     * run before any response arrives; onCreate calls it last. Both overlay buttons are routed to
     * onClick.
     */
    private void setErrorLayout() {
        TextView title = findViewById(R.id.title);
        subTitle = findViewById(R.id.subTitle);
        subTitle.setText(R.string.would_you_like_retrieve_your_password);
        TextView awesomeBtn = findViewById(R.id.awesomeBtn);
        TextView naahBtn = findViewById(R.id.naahBtn);
        title.setTypeface(CustomTypeFace.SourceSansPro_Bold);
        subTitle.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        awesomeBtn.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        naahBtn.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        title.setTextSize(BaseActivity.size.getLoginNormalTextSize());
        subTitle.setTextSize(BaseActivity.size.getLoginMediumTextSize());
        awesomeBtn.setTextSize(BaseActivity.size.getLoginNormalTextSize());
        naahBtn.setTextSize(BaseActivity.size.getLoginNormalTextSize());
        subTitle.setPadding(0, 0, 0, size.getSmallPadding());
        awesomeBtn.setPadding(0, size.getMediumPadding(), 0, size.getMediumPadding());
        naahBtn.setPadding(0, size.getMediumPadding(), 0, size.getMediumPadding());
        LinearLayout errLayout = findViewById(R.id.errLay);
        LinearLayout awesomeLay = findViewById(R.id.awesomeLay);
        LinearLayout naahLay = findViewById(R.id.naahLay);
        errLayout.setPadding(size.getNormalPadding(), size.getNormalPadding(), size.getNormalPadding(), size.getNormalPadding());
        awesomeLay.setPadding(size.getSmallPadding(), size.getSmallPadding(), size.getSmallPadding(), size.getSmallPadding());
        naahLay.setPadding(size.getSmallPadding(), size.getSmallPadding(), size.getSmallPadding(), size.getSmallPadding());
        awesomeBtn.setOnClickListener(this);
        naahBtn.setOnClickListener(this);
    }
    
    /**
     * Locks the form so it cannot be resubmitted while the overlay is up, then slides the panel up
     * from its bottom coordinate to its resting place in 300 ms.
     */
    private void showErrorLay() {
        mEmailView.setEnabled(false);
        mPasswordView.setEnabled(false);
        findViewById(R.id.email_sign_in_button).setClickable(false);
        findViewById(R.id.forgetpassword).setClickable(false);
        findViewById(R.id.errLay).setVisibility(View.VISIBLE);
        LinearLayout errLay = findViewById(R.id.viewLay);
        TranslateAnimation heightAnim = new TranslateAnimation(0, 0,
                errLay.getBottom(), 0);
        heightAnim.setDuration(300);
        errLay.startAnimation(heightAnim);
    }
    

    
    private void showProgress(final boolean show) {
        if (show) {
            snapLoader.start();
        } else {
            snapLoader.stop();
        }
    }
    
    /**
     * The button is locked here and unlocked by the finishDialog callback below, so repeated taps
     * cannot send parallel requests.
     */
    public void LoginActivityUser(final View signInView, boolean includeCountryCode) {
        signInView.setClickable(false);
        disableEvents();
        // The password is read before focus moves, then written back with the cursor at its end,
        // so the focus changes leave the field holding the same text.
        final String password = mPasswordView.getText().toString();
        mPasswordView.clearFocus();
        showProgress(true);
        
        mEmailView.requestFocus();
        mPasswordView.setText(password);
        mPasswordView.setSelection(password.length());
        SuspendKeyPad.suspendKeyPad(mActivity);
        
        final FormBody.Builder builder = new FormBody.Builder();
        // The identifier goes in the email_address field whether it is an email or a mobile
        // number.
        builder.add("data[password]", new MD5().convertPassMd5(password));
        builder.add("data[email_address]", mEmailView.getText().toString().trim());
        NetworkRequest.addCommonParams(mActivity, builder, userInfo);
        if (includeCountryCode) {
            // The "" + concatenations turn each value into a string before it is added to the
            // form.
            builder.add("data[country_code]", "" + countryCode);
        }
        builder.add("data[device_name]", "" + GetVersion.getDeviceName());
        builder.add("data[os_version]", "" + GetVersion.getDeviceOS());
        // Final holders let the callbacks below change them. The code starts as HTTP 200, and the
        // server-error listener overwrites it and appends the message.
        final StringBuilder serverError = new StringBuilder();
        final int[] code = {200};
        FormBody body = builder.build();
        NetworkRequest request = new NetworkRequest(this, new NetWorkCall() {
            
            
            @Override
            public void onSucess(String result) {
                // A non-200 code seen by the listener shows the server's message instead of
                // parsing the body.
                if (code[0] != 200) {
                    new ShowDialog(mActivity).disPlayDialog(serverError.toString(), false, false);
                } else {
                    parseResponse(result, password);
                }
            }
            
            @Override
            public void finishDialog() {
                // Restores the loader, events and button that were locked at the start of this
                // method.
                showProgress(false);
                enableEvents();
                signInView.setClickable(true);
                
            }
            
            @Override
            public void onFailure() {
                // A message shorter than three characters counts as absent, so the generic error
                // string is shown instead.
                if (serverError.length() < 3) {
                    new ShowDialog(mActivity).disPlayDialog(R.string.error, false, false);
                } else {
                    new ShowDialog(mActivity).disPlayDialog(serverError.toString(), false, false);
                }
            }
        });
        
        request.setServerErrCodeListener((newCode, message) -> {
            code[0] = newCode;
            serverError.append(message);
        });
        request.sendRequest("/v1/login", body, false, NetworkRequest.ServerUrl.APP4);
        
    }
    
    /**
     * The button stays locked until the request finishes or, when the chooser opens, until that
     * dialog is dismissed. The chooser appears only for mobile numbers when neither the device nor
     * an earlier choice supplies a code; otherwise the device value is taken.
     */
    public void getCountryCode(View signInBtn, boolean isDialogRequired) {
        signInBtn.setClickable(false);
        if (isDialogRequired) {
            if (CountryCodes.getCountryCode(mActivity).equalsIgnoreCase("") && countryCode.equals("")) {
                // Picking a country both sets the code and starts the request, so this branch
                // returns without calling LoginActivityUser itself.
                new ShowDialog(mActivity).chooseCountryDialog(country -> selectCountryAndLogin(signInBtn, isDialogRequired, country)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        mEmailSignInButton.setClickable(true);
                    }
                });
                return;
            } else {
                countryCode = CountryCodes.getCountryCode(mActivity);
            }
        }
        
        LoginActivityUser(signInBtn, isDialogRequired);
    }
    
    
    @Override
    public void onBackPressed() {
        // The superclass runs first; in normal mode SplashScreen is then reopened with the "login"
        // flag, while re-authentication just returns to the caller. The slide-out animation
        // applies in both modes.
        super.onBackPressed();
        if (!getIntent().hasExtra("user_id")) {
            startActivity(new Intent(Login.this, SplashScreen.class)
                    .putExtra("login", true)
                    .setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
            finish();
        }
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }
    
    @Override
    public void onClick(View view) {
        // Forgot-password passes along the current identifier, or "" when the field is empty.
        if (view.getId() == R.id.forgetpassword) {
            startActivity(new Intent(this, ForgotActivity.class)
                    .putExtra("email", mEmailView.length() > 0 ? mEmailView.getText().toString() : ""));
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        } else if (view.getId() == R.id.email_sign_in_button) {
            attemptLoginActivity();
        } else if (view.getId() == R.id.left_icon) {
            onBackPressed();
        } else {
            // The register button opens registration with the trimmed identifier and then falls
            // through to hide the overlay, as the decline button does; any other id is ignored.
            if (view.getId() == R.id.awesomeBtn) {
                startActivity(new Intent(this, RegistrationActivity.class).putExtra("email", mEmailView.getText().toString().trim()));
                overridePendingTransition(0, 0);
            } else if (view.getId() != R.id.naahBtn) {
                return;
            }
            hideErrorLay();
        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_login);
        mFirebaseAnalytics.logEvent("UserSignIn", mUserAnalyticData.getEventParams());
        
        snapLoader = new SnapLoader((FrameLayout) findViewById(R.id.rootLayout));
        registerHeaderLayout();
        
        // Set up the login form.
        mEmailView = findViewById(R.id.email);
        mPasswordView = findViewById(R.id.password);
        TextView forgetPasswordTV = (SnapTextView) findViewById(R.id.forgetpassword);
        mPasswordView.setOnEditorActionListener((textView, id, keyEvent) -> handleEditorAction(textView, id, keyEvent));
        
        
        mEmailSignInButton = findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener(this);
        // The button starts locked until the text watcher sees a valid identifier and password.
        mEmailSignInButton.setClickable(false);
        ScrollView loginForm = findViewById(R.id.login_form);
        loginForm.setOnTouchListener((v, event) -> suspendKeyPadOnTouch(v, event));
        forgetPasswordTV.setOnClickListener(this);
        TextInputLayout emailLay = findViewById(R.id.emailLay);
        TextInputLayout pwdLay = findViewById(R.id.pwdLay);
        emailLay.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        pwdLay.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        mEmailView.setTypeface(CustomTypeFace.SourceSansPro_Bold);
        mPasswordView.setTypeface(CustomTypeFace.SourceSansPro_Bold);
        mEmailView.addTextChangedListener(textWatcher);
        mPasswordView.addTextChangedListener(textWatcher);
        // Normal mode prefills the saved username and password, skipping values of one character
        // or fewer. The focus listener is attached after the prefill, so the saved password stays
        // until the user focuses that field.
        if (!getIntent().hasExtra("user_id")) {
            if (userInfo.getLoginUsername().length() > 1) {
                mEmailView.setText(userInfo.getLoginUsername());
                mEmailView.setSelection(userInfo.getLoginUsername().length());
            }
            if (userInfo.getPassword().length() > 1) {
                
                mPasswordView.setText(userInfo.getPassword());
            }
            
            mPasswordView.setOnFocusChangeListener(this);
        } else {
            // Re-authentication mode locks the passed email against touch editing and moves focus
            // to the password field.
            if (getIntent().hasExtra("email")) {
                mEmailView.setText(getIntent().getStringExtra("email"));
                mEmailView.setFocusableInTouchMode(false);
                mPasswordView.requestFocus();
            }
            
            if (getIntent().hasExtra("avatar")) {
                findViewById(R.id.llAvatar).setVisibility(View.VISIBLE);
                SnapTextView userName = findViewById(R.id.userName);
                // Assumes a "name" extra comes along whenever "avatar" does.
                userName.setText(getIntent().getStringExtra("name").trim());
                ImageUtils.loadAvatar((ImageView) findViewById(R.id.imgAvatar), getIntent().getStringExtra("avatar"));
            }
            // INVISIBLE hides the link but keeps its space, so the layout does not shift.
            forgetPasswordTV.setVisibility(View.INVISIBLE);
        }
        setErrorLayout();
    }
    
    /**
     * Registered only in normal mode: focusing the password field wipes it, so a prefilled
     * password has to be typed again.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            mPasswordView.getText().clear();
        }
    }
    
    /**
     * A touch that no child view handles hides the keyboard, then default handling continues.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        SuspendKeyPad.suspendKeyPad(mActivity);
        return super.onTouchEvent(event);
    }
}

/*
 * Lets a user request a password reset by typing either an email address or a mobile number into
 * one field, then sends them to the OTP screen. onClick validates the input and routes email text
 * to resetemailPassword, or mobile text through getCountryCode to resetPassword. Both post to the
 * same forget_password endpoint, and on success both open OTPScreen with the returned otp and
 * user_id. When the server reports no such account, the server message is shown in the error layer
 * (showErrorLay), which locks the input until the naah button slides it away (hideErrorLay). The
 * countryCode field, the email field and the title view are shared between the click handler, the
 * network callbacks and the error layer.
 */
package com.cynetia.ui.password;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cynetia.R;
import com.cynetia.constants.CountryCodes;
import com.cynetia.constants.ErrorCodes;
import com.cynetia.customviews.SnapLoader;
import com.cynetia.font.CustomTypeFace;
import com.cynetia.login.Login;
import com.cynetia.models.Country;
import com.cynetia.networkoperations.Connectivity;
import com.cynetia.networkoperations.NetWorkCall;
import com.cynetia.networkoperations.NetworkRequest;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.dialog.ShowDialog;
import com.cynetia.ui.registration.RegistrationActivity;
import com.cynetia.ui.registration.otp.OTPScreen;
import com.cynetia.utils.GetCountryName;
import com.cynetia.utils.SuspendKeyPad;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick dispatches by view id for every tappable view: login, resetPwd, naahBtn,
 * awesomeBtn and the toolbar back arrow.
 */
public class ForgotActivity extends BaseActivity implements View.OnClickListener {
    private TextInputEditText email;
    private TextView email_sign_in_button;
    /**
     * Starts empty and is set only in getCountryCode. The email path also passes it to OTPScreen
     * unchanged, so there it holds whatever the last mobile attempt stored, or empty.
     */
    String countryCode = "";
    private TextView title;
    private SnapLoader bar;

    /**
     * Reverses showErrorLay. The controls are re-enabled and errLay is hidden only in
     * onAnimationEnd, so they stay locked until the 300 ms slide finishes.
     */
    private void hideErrorLay() {
        LinearLayout viewLay = findViewById(R.id.viewLay);
        // Y moves from 0 down to viewLay.getBottom() in pixels; for example, a bottom edge at 800
        // slides the panel 800 px down. With no fill-after the view snaps back afterwards, which
        // is why errLay is set to GONE at the end.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, viewLay.getBottom());  // view animate
        animation.setDuration(300);
        viewLay.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.errLay).setVisibility(View.GONE);
                email.setEnabled(true);
                findViewById(R.id.login).setClickable(true);
                email_sign_in_button.setClickable(true);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Puts the forgot_pwd title on the toolbar and routes the back arrow through onClick, where it
     * calls onBackPressed.
     */
    private void registerHeaderLayout() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView back = toolbar.findViewById(R.id.back_arrow);
        TextView titleTxt = toolbar.findViewById(R.id.toolbar_title);
        titleTxt.setText(mActivity.getResources().getString(R.string.forgot_pwd));
        back.setOnClickListener(this);
        setSupportActionBar(toolbar);
    }

    // this method is used to handle mobile password reset
    private void resetPassword(final String countryCode, final View v) {
        // Blocks a second tap while this request is pending; finishDialog makes the view clickable
        // again.
        v.setClickable(false);
        // This loader is local to the request and is stopped in finishDialog.
        final SnapLoader bar=new SnapLoader(findViewById(R.id.parentPanel));
        bar.start();
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        // The raw, untrimmed field text is sent, while the OTP screen extras below receive the
        // trimmed text.
        paramsBuilder.add("data[mobile]", email.getText().toString());
        paramsBuilder.add("data[country_code]", countryCode);

        FormBody postBody = paramsBuilder.build();
        NetworkRequest networkRequest = new NetworkRequest(this, new NetWorkCall() {
            @Override
            public void onSucess(String response) {
                try {
                    final JSONObject responseJSONObject = new JSONObject(response);
                    // optInt yields 0 when error_code is missing or not a number. A code matching
                    // neither branch leaves the screen unchanged apart from finishDialog stopping
                    // the loader.
                    if (responseJSONObject.optInt("error_code") == ErrorCodes.ACCOUNT_NOT_EXIST) {
                        // The title of the error layer is replaced with the server's message
                        // before the layer slides in.
                        title.setText(responseJSONObject.getString("message"));
                        showErrorLay();
                    } else if (responseJSONObject.optInt("error_code") == ErrorCodes.SUCCESS) {
                        // Missing result or otp objects throw JSONException and reach the outer
                        // catch, which shows the error dialog. A missing user_id is caught by the
                        // inner catch and only logged, so no screen opens.
                        JSONObject otpJsonObject = responseJSONObject.getJSONObject("result").getJSONObject("otp");
                        final String otp = otpJsonObject.getString("otp");
                        JSONObject resultObjet = null;
                        try {
                            resultObjet = responseJSONObject.getJSONObject("result");
                            final String id = resultObjet.getString("user_id");

                            // isMobile true and isemail false tell OTPScreen this was the SMS
                            // path; forgot marks it as a reset rather than a registration. The
                            // message is HTML that embeds the trimmed number.
                            startActivity(new Intent(mActivity, OTPScreen.class).putExtra("otp", otp).putExtra("message", "<font color='#333333'>To continue, enter 6 digit code sent as sms to</font><font color='#000000'><b> " + email.getText().toString().trim()+"</b></font>").putExtra("forgot", true).putExtra("isMobile", true).putExtra("isemail", false).putExtra("id", id).putExtra("countryCode", countryCode).putExtra("email", email.getText().toString().trim()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    // Covers a body that is not JSON and any missing field outside the inner try.
                    e.printStackTrace();
                    new ShowDialog(mActivity).disPlayDialog(R.string.error, false, false);


                }
            }
            @Override
            public void onFailure() {
                // Network-level failure shows the same generic error dialog as a parse failure.
                new ShowDialog(mActivity).disPlayDialog(R.string.error, false, false);
            }

            @Override
            public void finishDialog() {
                // Runs after either outcome, undoing the loader start and the setClickable(false)
                // above.
                bar.stop();
                v.setClickable(true);
            }
        });
        // Both reset paths call this same endpoint and differ only in the form fields sent.
        networkRequest.sendRequest("v1/user/forget_password", postBody, false, NetworkRequest.ServerUrl.APP4);
    }

    // this method is used to handle email password reset
    private void resetemailPassword(final View v) {
        // Logged before validation of the response, so it counts attempts, not successes.
        mFirebaseAnalytics.logEvent("RecoverPasswordClicked", mUserAnalyticData.getEventParams());
        v.setClickable(false);
        final SnapLoader bar=new SnapLoader(findViewById(R.id.parentPanel));
        bar.start();
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        // Only data[email] is sent; the country code is not part of the email request.
        paramsBuilder.add("data[email]", email.getText().toString());

        FormBody postBody = paramsBuilder.build();
        NetworkRequest networkRequest = new NetworkRequest(this, new NetWorkCall() {
            @Override
            public void onSucess(String response) {

                try {
                    final JSONObject responseJSONObject = new JSONObject(response);
                    if (responseJSONObject.optInt("error_code") == ErrorCodes.ACCOUNT_NOT_EXIST) {
                        title.setText(responseJSONObject.getString("message"));
                        showErrorLay();
                    } else if (responseJSONObject.optInt("error_code") == ErrorCodes.SUCCESS) {
                        JSONObject otpJsonObject = responseJSONObject.getJSONObject("result").getJSONObject("otp");
                        final String otp = otpJsonObject.getString("otp");
                        JSONObject resultObjet = null;
                        try {
                            resultObjet = responseJSONObject.getJSONObject("result");
                            final String id = resultObjet.getString("user_id");
                            // Same hand-off as the mobile path but with isMobile false and isemail
                            // true, and the message says the code went by email.
                            startActivity(new Intent(mActivity, OTPScreen.class).putExtra("otp", otp).putExtra("message", "<font color='#333333'>To continue, enter 6 digit code sent as email to</font><font color='#000000'> <b>" + email.getText().toString().trim()+"</b></font>").putExtra("forgot", true).putExtra("isMobile", false).putExtra("isemail", true).putExtra("id", id).putExtra("countryCode", countryCode).putExtra("email", email.getText().toString().trim()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new ShowDialog(mActivity).disPlayDialog(R.string.error, false, false);


                }
            }

            @Override
            public void onFailure() {
                new ShowDialog(mActivity).disPlayDialog(R.string.error, false, false);
            }

            @Override
            public void finishDialog() {
                bar.stop();
                v.setClickable(true);
            }
        });
        networkRequest.sendRequest("v1/user/forget_password", postBody, false, NetworkRequest.ServerUrl.APP4);
    }

    /**
     * Disables the field, the login link and the reset button first, so nothing can be tapped
     * while the layer is up. It then shows errLay and slides viewLay up from its bottom offset to
     * 0.
     */
    private void showErrorLay() {
        email.setEnabled(false);
        findViewById(R.id.login).setClickable(false);
        email_sign_in_button.setClickable(false);
        findViewById(R.id.errLay).setVisibility(View.VISIBLE);
        LinearLayout viewLay = findViewById(R.id.viewLay);
        TranslateAnimation animation = new TranslateAnimation(0, 0, viewLay.getBottom(), 0);  // view animate
        animation.setDuration(300);
        viewLay.startAnimation(animation);
    }

    /**
     * The dialog is shown only when CountryCodes returns empty and no code is stored yet.
     * Otherwise the CountryCodes value is stored and used directly. The view is disabled here; on
     * the dialog path its dismiss listener re-enables it, and resetPassword toggles it again
     * around the request.
     */
    public void getCountryCode(View view) {
        view.setClickable(false);
        if (CountryCodes.getCountryCode(mActivity).equalsIgnoreCase("") && countryCode.equals("")) {
            new ShowDialog(mActivity).chooseCountryDialog(new GetCountryName() {
                @Override
                public void onSelectedName(Country country) {
                    // Converts the chosen country's ISO name to its phone code through the
                    // country2phone map before sending the request.
                    countryCode = CountryCodes.country2phone.get(country.isoName);
                    resetPassword(countryCode, view);
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    view.setClickable(true);
                }
            });
        } else {
            countryCode = CountryCodes.getCountryCode(mActivity);
            resetPassword(countryCode, view);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the right_in/right_out transition to the close of this screen.
        overridePendingTransition(R.anim.right_in, R.anim.right_out);

    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onClick(View view) {
        // Hides the keyboard on every click before dispatching.
        SuspendKeyPad.suspendKeyPad(mActivity);
        switch (view.getId()) {
            case R.id.login:
                // CLEAR_TOP removes activities above an existing Login instance, and the trimmed
                // input is handed over to it. This screen finishes itself.
                startActivity(new Intent(mActivity, Login.class).putExtra("email", email.getText().toString().trim()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.resetPwd:
                // Checks run in order: empty text gives email_err; text matching the email pattern
                // takes the email path; text accepted by RegistrationActivity.isMobile takes the
                // mobile path; anything else gives validemail.
                if (email.length() > 0) {
                    if (Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
                       // A substring test, so either domain anywhere in the address blocks it with
                       // the valid_snap_email dialog before any connectivity check.
                       if (email.getText().toString().trim().contains("schoolapp.example") || email.getText().toString().trim().contains("schoolmail.example")){
                            email.requestFocus();
                            new ShowDialog(mActivity).disPlayDialog(R.string.valid_snap_email, false, false);
                        } else if (Connectivity.isNetworkAvailable(mActivity)) {
                           resetemailPassword(view);
                        }else
                        {
                            new ShowDialog(mActivity).disPlayDialog(R.string.internet, false, false);
                        }

                    } else if (RegistrationActivity.isMobile(email.getText().toString().trim())) {
                        getCountryCode(view);
                    } else {
                        new ShowDialog(mActivity).disPlayDialog(R.string.validemail, false, false);
                    }
                } else {
                    new ShowDialog(mActivity).disPlayDialog(R.string.email_err, false, false);
                }
                break;
            case R.id.naahBtn:
                // Slides the error layer away and re-enables the input.
                hideErrorLay();
                break;
            case R.id.awesomeBtn:
                // Opens registration prefilled with the trimmed input; unlike the login case, this
                // activity is not finished.
                startActivity(new Intent(mActivity, RegistrationActivity.class).putExtra("email", email.getText().toString().trim()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
                overridePendingTransition(0, 0);
                break;
            case R.id.back_arrow:
                onBackPressed();
                break;
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Logged each time the screen is created, after the content view is set.
        mFirebaseAnalytics.logEvent("UserForgotPassword", mUserAnalyticData.getEventParams());
        setGui();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch not consumed by a child view hides the keyboard.
        SuspendKeyPad.suspendKeyPad(ForgotActivity.this);
        return super.onTouchEvent(event);
    }

    /**
     * Must run after setContentView because every view here comes from findViewById. It styles the
     * views, attaches the listeners and applies any prefilled email.
     */
    void setGui() {
        bar=new SnapLoader(findViewById(R.id.parentPanel));
        registerHeaderLayout();
        findViewById(R.id.login_form).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SuspendKeyPad.suspendKeyPad(mActivity);
                // Returning false lets the touch continue to the form's children after the
                // keyboard is hidden.
                return false;
            }
        });
        email = findViewById(R.id.email);
        TextInputLayout emailTxtInp = findViewById(R.id.emailInputLay);
        emailTxtInp.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        email_sign_in_button = findViewById(R.id.resetPwd);
        email_sign_in_button.setTextSize(size.getLoginNormalTextSize());
        email_sign_in_button.setTypeface(CustomTypeFace.SourceSansPro_Bold);
        email_sign_in_button.setOnClickListener(this);
        TextView login_button = findViewById(R.id.login);
        email.setTypeface(CustomTypeFace.SourceSansPro_Bold);
        login_button.setOnClickListener(this);
        email.setTextSize(size.getLoginNormalTextSize());
        // The reset button starts disabled; the TextWatcher below is what enables it.
        email_sign_in_button.setClickable(false);
        login_button.setOnClickListener(this);
        // enables the reset button only while some text is entered
        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence textChar, int start, int before, int count) {
                // Clickable and selected state always change together, so the button looks active
                // exactly when it can be tapped.
                if (email.getText().toString().length() > 0) {
                    email_sign_in_button.setSelected(true);
                    email_sign_in_button.setClickable(true);
                } else {
                    email_sign_in_button.setClickable(false);
                    email_sign_in_button.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        email_sign_in_button.setOnClickListener(this);
        // setText fires onTextChanged, so a non-empty prefilled value enables the reset button at
        // once. The cursor is then placed at the end of the text.
        if (getIntent().hasExtra("email")) {
            email.setText(getIntent().getStringExtra("email"));
            email.setSelection(email.length());
        }
        // Later overwritten with the server message when the account does not exist.
        title = findViewById(R.id.title);
        TextView subTitle = findViewById(R.id.subTitle);
        TextView awesomeButton = findViewById(R.id.awesomeBtn);
        TextView naahButton = findViewById(R.id.naahBtn);
        title.setTypeface(CustomTypeFace.SourceSansPro_Bold);
        subTitle.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        awesomeButton.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        naahButton.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        title.setTextSize(size.getLoginNormalTextSize());
        subTitle.setTextSize(size.getLoginMediumTextSize());
        awesomeButton.setTextSize(size.getLoginNormalTextSize());
        naahButton.setTextSize(size.getLoginNormalTextSize());
        subTitle.setPadding(0, 0, 0, size.getSmallPadding());
        awesomeButton.setPadding(0, size.getMediumPadding(), 0, size.getMediumPadding());
        naahButton.setPadding(0, size.getMediumPadding(), 0, size.getMediumPadding());
        // This local named viewLay holds errLay, not the R.id.viewLay panel that the show and hide
        // methods animate.
        LinearLayout viewLay = findViewById(R.id.errLay);
        LinearLayout awesomeLay = findViewById(R.id.awesomeLay);
        LinearLayout naahLay = findViewById(R.id.naahLay);
        viewLay.setPadding(size.getNormalPadding(), size.getNormalPadding(), size.getNormalPadding(), size.getNormalPadding());
        awesomeLay.setPadding(size.getSmallPadding(), size.getSmallPadding(), size.getSmallPadding(), size.getSmallPadding());
        naahLay.setPadding(size.getSmallPadding(), size.getSmallPadding(), size.getSmallPadding(), size.getSmallPadding());
        awesomeButton.setOnClickListener(this);
        naahButton.setOnClickListener(this);
    }
}

/*
 * Validates the sign-up form and asks the presentator to send a one-time code to an e-mail address
 * or a mobile number. A mobile number also needs a country code, taken from the device or picked
 * once in a dialog and then kept in a field. When the code arrives, onSuccessOtpGenerate passes
 * every form value, the chosen role id and the prompt text to OTPScreen. The OtpCodeView callbacks
 * that this screen has no use for are left empty.
 */
package com.cynetia.ui.registration;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.cynetia.R;
import com.cynetia.constants.CountryCodes;
import com.cynetia.constants.UserRole;
import com.cynetia.networkoperations.Connectivity;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.dialog.ShowDialog;
import com.cynetia.ui.registration.otp.OTPScreen;
import com.cynetia.ui.registration.otp.OtpCodePresentator;
import com.cynetia.ui.registration.otp.OtpCodePresentatorImpl;
import com.cynetia.ui.registration.otp.OtpCodeView;
import com.cynetia.utils.SuspendKeyPad;

/**
 * New account form: name, e-mail or mobile number, password and role. The code sent to the
 * e-mail or phone is requested here; OTPScreen checks it and registers the user.
 */
public class RegistrationActivity extends BaseActivity implements View.OnClickListener, OtpCodeView {

    /**
     * Role ids in the order of the role list shown (R.array.registration_roles).
     */
    private static final int[] ROLE_IDS = {UserRole.STUDENT, UserRole.RESEARCHER, UserRole.PROFESSOR,
            UserRole.LECTURER, UserRole.EDUCATOR, UserRole.OTHERS};

    /**
     * The email field accepts either an e-mail address or a mobile number.
     */
    private TextInputEditText name, email, password;
    private Spinner role;
    private TextView createAccount;
    private OtpCodePresentator presentator;
    /**
     * An empty string means no code is known yet; once one is set it is reused for later attempts.
     */
    private String countryCode = "";

    /**
     * True for an e-mail address or a phone number of 6 to 15 digits (an optional leading +).
     */
    public static boolean isEmailOrMobile(String value) {
        if (TextUtils.isEmpty(value)) return false;
        return Patterns.EMAIL_ADDRESS.matcher(value).matches() || isMobile(value);
    }

    public static boolean isMobile(String value) {
        // Digits only, with an optional leading plus sign. For example, "+919876543210" (12
        // digits) passes, while "12345" (too short) and "98-765-4321" (dashes) fail.
        return value != null && value.matches("\\+?[0-9]{6,15}");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        presentator = new OtpCodePresentatorImpl(this);
        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        role = findViewById(R.id.role);
        createAccount = findViewById(R.id.createAccount);
        createAccount.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        if (getIntent().hasExtra("email")) {
            email.setText(getIntent().getStringExtra("email"));
        }
    }

    @Override
    public void onClick(View view) {
        SuspendKeyPad.suspendKeyPad(mActivity);
        if (view.getId() == R.id.back) {
            onBackPressed();
        } else if (view.getId() == R.id.createAccount) {
            attemptRegistration(view);
        }
    }

    private void attemptRegistration(View view) {
        String identifier = email.getText().toString().trim();
        // The checks run in order, and the first failure shows its dialog and stops. The password
        // is not trimmed, and it must be at least 6 characters long, since a length of 5 or less
        // is rejected.
        if (name.getText().toString().trim().length() == 0) {
            name.requestFocus();
            new ShowDialog(mActivity).disPlayDialog(R.string.enter_name, false, false);
        } else if (identifier.length() == 0) {
            email.requestFocus();
            new ShowDialog(mActivity).disPlayDialog(R.string.email_err, false, false);
        } else if (!isEmailOrMobile(identifier)) {
            email.requestFocus();
            new ShowDialog(mActivity).disPlayDialog(R.string.validemail, false, false);
        } else if (password.getText().toString().length() <= 5) {
            password.requestFocus();
            new ShowDialog(mActivity).disPlayDialog(R.string.password_length_error, false, false);
        } else if (!Connectivity.isNetworkAvailable(mActivity)) {
            new ShowDialog(mActivity).disPlayDialog(R.string.internet, false, false);
        } else if (isMobile(identifier)) {
            requestMobileOtp(view, identifier);
        } else {
            presentator.generateOTP(view, identifier, false, "", "");
        }
    }

    // a mobile number needs its country code: from the device, or else picked by the user
    private void requestMobileOtp(final View view, final String mobile) {
        // A dialog appears only when the device gives no country code and none has been picked
        // before.
        if (CountryCodes.getCountryCode(mActivity).equalsIgnoreCase("") && countryCode.equals("")) {
            // The button stays unclickable while the country dialog is open, so it cannot be
            // tapped twice; dismissing the dialog re-enables it.
            view.setClickable(false);
            new ShowDialog(mActivity).chooseCountryDialog(country -> {
                String code = CountryCodes.country2phone.get(country.isoName);
                // An iso name missing from country2phone leaves the code empty, and the request is
                // still sent.
                countryCode = code != null ? code : "";
                // The last argument is empty because no earlier code exists yet; OTPScreen passes
                // its current code here when it resends.
                presentator.generateOTP(view, mobile, true, countryCode, "");
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    view.setClickable(true);
                }
            });
        } else {
            if (countryCode.equals("")) {
                countryCode = CountryCodes.getCountryCode(mActivity);
            }
            presentator.generateOTP(view, mobile, true, countryCode, "");
        }
    }

    @Override
    public void onSuccessOtpGenerate(String otpCode) {
        String identifier = email.getText().toString().trim();
        boolean isMobile = isMobile(identifier);
        // The prompt is HTML; OTPScreen renders it with HtmlCompat.
        String message = "<font color='#333333'>To continue, enter 6 digit code sent as "
                + (isMobile ? "sms" : "email") + " to</font><font color='#000000'> <b>"
                + identifier + "</b></font>";
        startActivity(new Intent(mActivity, OTPScreen.class)
                .putExtra("otp", otpCode)
                .putExtra("message", message)
                .putExtra("name", name.getText().toString().trim())
                .putExtra("email", identifier)
                .putExtra("password", password.getText().toString())
                .putExtra("role", ROLE_IDS[Math.max(0, role.getSelectedItemPosition())])
                .putExtra("isMobile", isMobile)
                .putExtra("countryCode", isMobile ? countryCode : ""));
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    protected void onDestroy() {
        // Releases the presentator before the activity goes.
        presentator.onDestroy();
        super.onDestroy();
    }

    @Override
    public Activity getActivityContext() {
        return this;
    }

    @Override
    public void diableEvents() {
        disableEvents();
    }

    @Override
    public void enbleEvents() {
        enableEvents();
    }

    // the code request (generateOTP) shows no loader: the button is locked while it runs
    @Override
    public void startLoader() {
    }

    @Override
    public void hideLoader() {
    }

    @Override
    public void onStartHomeScreen() {
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onSelectSchool() {
    }

    @Override
    public void onDeleteGradeSuccess() {
    }
}

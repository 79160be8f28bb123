/*
 * Checks a typed code against the one received through the intent or from a resend, then continues
 * along one of three paths chosen by the intent's extras. A 30-second CountDownTimer keeps resend
 * disabled and, on each tick, updates a text countdown and a progress ring drawn by the
 * presentator. A successful resend replaces the expected code and restarts the timer. The timer
 * and the presentator are both released in onDestroy.
 */
package com.cynetia.ui.registration.otp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.cynetia.R;
import com.cynetia.constants.FireBaseSubscriberUnSubscriberProcessing;
import com.cynetia.customviews.SnapLoader;
import com.cynetia.networkoperations.Connectivity;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.dialog.ShowDialog;
import com.cynetia.ui.password.ChangePasswordActivity;
import com.cynetia.utils.SuspendKeyPad;

import java.util.Locale;

/**
 * Checks the code the server sent (extra "otp") against the one typed, then, by how it was
 * opened:
 * "forgot" (ForgotActivity): opens ChangePasswordActivity with "forgot", "email" and "id";
 * "update" (EditProfileActivity): returns RESULT_OK;
 * otherwise (RegistrationActivity): registers the user through the presentator and opens
 * HomeScreen. "Resend" asks for a new code once the countdown has run out.
 */
public class OTPScreen extends BaseActivity implements View.OnClickListener, OtpCodeView {

    /**
     * The resend wait, in milliseconds (30 seconds).
     */
    private static final long RESEND_WAIT = 30000L;

    private OtpCodePresentator presentator;
    private EditText etOtp;
    private TextView tvResend, tvTimer;
    private ImageView ivTimer;
    private SnapLoader loader;
    private CountDownTimer resendTimer;
    /**
     * The code the typed value must equal; it is replaced on each successful resend.
     */
    private String serverOtp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_screen);
        presentator = new OtpCodePresentatorImpl(this);
        serverOtp = getIntent().getStringExtra("otp");
        loader = new SnapLoader(findViewById(R.id.loader));
        TextView tvMessage = findViewById(R.id.tvMessage);
        String message = getIntent().getStringExtra("message");
        // A missing message leaves the text empty instead of passing null to fromHtml.
        tvMessage.setText(message != null ? HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY) : "");
        etOtp = findViewById(R.id.etOtp);
        tvResend = findViewById(R.id.tvResend);
        tvTimer = findViewById(R.id.tvTimer);
        ivTimer = findViewById(R.id.ivTimer);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.verify).setOnClickListener(this);
        tvResend.setOnClickListener(this);
        startResendTimer();
    }

    // resend stays off until the wait is over; the ring fills as the time runs
    private void startResendTimer() {
        tvResend.setEnabled(false);
        tvTimer.setVisibility(View.VISIBLE);
        ivTimer.setVisibility(View.VISIBLE);
        // Cancels any earlier timer, so two countdowns never tick over the same views.
        if (resendTimer != null) resendTimer.cancel();
        resendTimer = new CountDownTimer(RESEND_WAIT, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds. For example, 29500 ms gives (29500 + 999) / 1000 =
                // 30, shown as "00:30", and 1200 ms shows "00:02". The "00:" prefix holds as long
                // as the wait stays under 100 seconds.
                long seconds = (millisUntilFinished + 999) / 1000;
                tvTimer.setText(String.format(Locale.US, "00:%02d", seconds));
                // The percentage of time elapsed, worked out in long before the cast. For example,
                // 15000 ms left gives (30000 - 15000) * 100 / 30000 = 50.
                presentator.circularImageBar(ivTimer, (int) ((RESEND_WAIT - millisUntilFinished) * 100 / RESEND_WAIT));
            }

            @Override
            public void onFinish() {
                tvTimer.setVisibility(View.GONE);
                ivTimer.setVisibility(View.GONE);
                tvResend.setEnabled(true);
            }
        }.start();
    }

    @Override
    public void onClick(View view) {
        SuspendKeyPad.suspendKeyPad(mActivity);
        if (view.getId() == R.id.back) {
            onBackPressed();
        } else if (view.getId() == R.id.verify) {
            verify();
        } else if (view.getId() == R.id.tvResend) {
            if (!Connectivity.isNetworkAvailable(mActivity)) {
                new ShowDialog(mActivity).disPlayDialog(R.string.internet, false, false);
                return;
            }
            String countryCode = getIntent().getStringExtra("countryCode");
            // Sends the same identifier and kind as the first request, together with the current
            // code. Tapping resend is possible only after onFinish has enabled it.
            presentator.generateOTP(view, getIntent().getStringExtra("email"),
                    getIntent().getBooleanExtra("isMobile", false),
                    countryCode != null ? countryCode : "", serverOtp != null ? serverOtp : "");
        }
    }

    private void verify() {
        String code = etOtp.getText().toString().trim();
        // The checks run in order: an empty field, then a wrong code, then the path. The "forgot"
        // extra is tested before "update".
        if (code.length() == 0) {
            etOtp.requestFocus();
            new ShowDialog(mActivity).disPlayDialog(R.string.enter_otp, false, false);
        } else if (!code.equals(serverOtp)) {
            etOtp.requestFocus();
            new ShowDialog(mActivity).disPlayDialog(R.string.invalid_otp, false, false);
        } else if (getIntent().hasExtra("forgot")) {
            startActivity(new Intent(mActivity, ChangePasswordActivity.class)
                    .putExtra("forgot", true)
                    .putExtra("email", getIntent().getStringExtra("email"))
                    .putExtra("id", getIntent().getStringExtra("id")));
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
            // Finishes this screen, so back from the password screen does not return to code
            // entry.
            finish();
        } else if (getIntent().hasExtra("update")) {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        } else if (Connectivity.isNetworkAvailable(mActivity)) {
            // The intent still carries the name, email, password, role, isMobile and countryCode
            // extras that RegistrationActivity put into it.
            presentator.userRegistration(getIntent(), userInfo);
        } else {
            new ShowDialog(mActivity).disPlayDialog(R.string.internet, false, false);
        }
    }

    @Override
    public void onSuccessOtpGenerate(String otpCode) {
        // Any code sent earlier stops matching from here on; the input is cleared and the wait
        // starts again.
        serverOtp = otpCode;
        etOtp.setText("");
        startResendTimer();
    }

    @Override
    public void onStartHomeScreen() {
        FireBaseSubscriberUnSubscriberProcessing processing = FireBaseSubscriberUnSubscriberProcessing.getInstance();
        processing.setContext(this);
        // Subscribes before HomeScreen starts. CLEAR_TASK together with NEW_TASK removes the
        // sign-up screens from the back stack.
        processing.subscribe();
        startActivity(new Intent(mActivity, HomeScreen.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown, so no tick touches the views after the screen is gone.
        if (resendTimer != null) resendTimer.cancel();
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

    @Override
    public void startLoader() {
        loader.start();
    }

    @Override
    public void hideLoader() {
        loader.stop();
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

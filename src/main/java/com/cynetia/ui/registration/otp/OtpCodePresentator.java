package com.cynetia.ui.registration.otp;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.cynetia.preferences.UserInfo;

/**
 * What the registration and OTP screens ask of their presenter: request a code, register the
 * verified user, draw the resend countdown, and drop the view when the screen goes.
 */
public interface OtpCodePresentator {
    void generateOTP(View view, String email, boolean isMobile, String countryCode, String serverOtp);

    void userRegistration(Intent intent, UserInfo userInfo);

    void circularImageBar(ImageView imageView, int progress);

    void onDestroy();
}

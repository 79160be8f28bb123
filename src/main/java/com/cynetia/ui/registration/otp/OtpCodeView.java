/*
 * Callbacks the OTP registration presenter uses to reach its screen: the activity, input locking,
 * the loader, navigation and results.
 */
package com.cynetia.ui.registration.otp;

import android.app.Activity;

public interface OtpCodeView {
     Activity getActivityContext();
     void diableEvents();
     void startLoader();
     void hideLoader();
     void enbleEvents();
     void onStartHomeScreen();
     void onBack();
     void onSelectSchool();
     void onDeleteGradeSuccess();
     void onSuccessOtpGenerate(String otpCode);
}

/*
 * Covers how a mobile number gets its country code. When the device gives no SIM country, signing
 * in or resetting the password with a number opens a searchable country picker. A cancelled picker
 * leaves the sign-in button usable and starts nothing. A picked country's dial code goes to the
 * OTP screen and to the server's OTP row. When the SIM reports a country, registration uses it and
 * shows no picker.
 */
package com.cynetia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.constants.CountryCodes;
import com.cynetia.login.Login;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.password.ForgotActivity;
import com.cynetia.ui.registration.RegistrationActivity;
import com.cynetia.ui.registration.otp.OTPScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** A13: the country of a mobile number, picked when the device doesn't tell it. */
public class CountryPickerTest extends AccountBase {

    @Test
    public void mobileSignInAsksForTheCountryThenSignsIn() {
        Login login = start(Login.class);
        type(login, R.id.email, "9876543210");
        type(login, R.id.password, "Student@123");
        click(login, R.id.email_sign_in_button);
        // Cancelling must undo the tap: the button is clickable again and no screen has been
        // started.
        countryPicker().cancel();
        idle(100);
        assertTrue(login.findViewById(R.id.email_sign_in_button).isClickable());
        assertNull(shadowOf(login).getNextStartedActivity());

        click(login, R.id.email_sign_in_button);
        // A second tap opens the picker again. Picking India lets the sign-in go on, and the
        // number resolves to the seeded student, user 2.
        pickCountry("india", "India");
        awaitStarted(login, HomeScreen.class);
        assertEquals(2, userInfo().getUserID());
    }

    @Test
    public void forgotWithMobileSendsTheCodeForTheCountryFound() {
        ForgotActivity forgot = start(ForgotActivity.class);
        type(forgot, R.id.email, "9876543210");
        click(forgot, R.id.resetPwd);
        Dialog picker = countryPicker();
        List<String> names = search(picker, "india");
        // The search matches inside names, so "india" lists India and also British Indian Ocean
        // Territory.
        assertTrue(names.containsAll(Arrays.asList("India", "British Indian Ocean Territory")));
        // Searching "NPL" lists exactly one row, Nepal, so the search also matches something other
        // than the name text.
        assertEquals(Arrays.asList("Nepal"), search(picker, "NPL"));
        // The close button clears the search rather than closing the dialog. The list holds every
        // country again, and pickCountry next still finds the picker showing.
        picker.findViewById(R.id.closedbtn).performClick();
        assertEquals(CountryCodes.getCountryNames().size(),
                ((RecyclerView) picker.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        pickCountry("NPL", "Nepal");
        Intent otp = awaitStarted(forgot, OTPScreen.class);
        assertEquals("+977", otp.getStringExtra("countryCode"));
        assertTrue(otp.getBooleanExtra("isMobile", false));
        // The chosen dial code reaches both the OTP screen's extras and the code the server
        // recorded for the number.
        assertEquals("+977", lastOtp("9876543210").get("country_code").getAsString());
    }

    @Test
    public void deviceCountryIsUsedWithoutThePicker() {
        // With the SIM country set to "in", the form resolves the number to +91 by itself.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
        RegistrationActivity form = start(RegistrationActivity.class);
        type(form, R.id.name, "Mobile Person");
        type(form, R.id.email, "9123400000");
        type(form, R.id.password, "Fresh@123");
        click(form, R.id.createAccount);
        Intent otp = awaitStarted(form, OTPScreen.class);
        // Passes when no dialog was ever shown, or when the latest one is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("+91", otp.getStringExtra("countryCode"));
        assertEquals("+91", lastOtp("9123400000").get("country_code").getAsString());
    }
}

/*
 * Runs the forgot-password path: from Login's forgot link to the reset screen, then the emailed
 * code on the OTP screen, then a new password. The tests check the success reply, the server's new
 * hash, the return to Login with the email filled in, and a sign-in that stores the account row.
 * They also check the offer to register for an unknown email, the refusal of empty or malformed
 * emails, and the checks on the new password.
 */
package com.cynetia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cynetia.R;
import com.cynetia.login.Login;
import com.cynetia.ui.password.ChangePasswordActivity;
import com.cynetia.ui.password.ForgotActivity;
import com.cynetia.ui.registration.RegistrationActivity;
import com.cynetia.ui.registration.otp.OTPScreen;
import com.cynetia.utils.MD5;

import org.junit.Test;

/** A5: a forgotten password reset through an emailed code, then used to sign in. */
public class ForgotPasswordTest extends AccountBase {
    private static final String EMAIL = "student@example.test";

    /**
     * Types the email on Login first, so the reset screen must receive it through the intent. The
     * method then taps reset and leaves the request running.
     */
    private ForgotActivity forgot(String email) {
        Login login = start(Login.class);
        type(login, R.id.email, email);
        click(login, R.id.forgetpassword);
        ForgotActivity forgot = start(ForgotActivity.class, nextStarted(login, ForgotActivity.class));
        assertEquals(email, text(forgot, R.id.email));
        click(forgot, R.id.resetPwd);
        return forgot;
    }

    private ChangePasswordActivity newPasswordScreen() {
        // Reads the code the server just stored for the email from its otps table, the same code
        // the user would receive by email.
        OTPScreen otp = start(OTPScreen.class, awaitStarted(forgot(EMAIL), OTPScreen.class));
        type(otp, R.id.etOtp, lastOtp(EMAIL).get("otp").getAsString());
        click(otp, R.id.verify);
        return start(ChangePasswordActivity.class, nextStarted(otp, ChangePasswordActivity.class));
    }

    @Test
    public void resetThroughTheCodeThenSignInWithTheNewPassword() {
        ChangePasswordActivity change = newPasswordScreen();
        type(change, R.id.password, "Renewed@123");
        type(change, R.id.confirm_password, "Renewed@123");
        click(change, R.id.changePassword);
        assertEquals("Your password has been reset. Please sign in with the new password.", awaitMessage(change));
        assertEquals(new MD5().convertPassMd5("Renewed@123"), serverUser(EMAIL).get("password").getAsString());
        waitMessageGone();
        // Once the message is gone, the screen starts Login, passing the email along for the next
        // check.
        Intent login = nextStarted(change, Login.class);

        assertEquals(EMAIL, text(start(Login.class, login), R.id.email));
        signIn(EMAIL, "Renewed@123");
        assertEquals(2, userInfo().getUserID());
        // Signing in with the new password stores the account row as username, password as typed,
        // and logged_in "1".
        String[] row = accountRow(2);
        assertEquals(EMAIL, row[0]);
        assertEquals("Renewed@123", row[1]);
        assertEquals("1", row[2]);
    }

    @Test
    public void unknownEmailOffersToRegisterAndBadEmailIsRefused() {
        ForgotActivity unknown = forgot("nobody@example.test");
        // An unknown email gets no message bar; the screen shows the errLay offer, titled with the
        // address.
        await("the offer", () -> unknown.findViewById(R.id.errLay).getVisibility() == View.VISIBLE);
        assertEquals("No account exists for nobody@example.test.", text(unknown, R.id.title));
        click(unknown, R.id.awesomeBtn);
        // Accepting the offer starts registration with the address carried in the "email" extra.
        assertEquals("nobody@example.test", nextStarted(unknown, RegistrationActivity.class).getStringExtra("email"));

        ForgotActivity forgot = start(ForgotActivity.class);
        // An empty email gives email_err, and a partial address such as "student@" gives
        // validemail. Neither starts a screen.
        click(forgot, R.id.resetPwd);
        assertEquals(string(R.string.email_err), message(forgot));
        type(forgot, R.id.email, "student@");
        click(forgot, R.id.resetPwd);
        assertEquals(string(R.string.validemail), message(forgot));
        assertNull(shadowOf(forgot).getNextStartedActivity());
    }

    @Test
    public void newPasswordMustBeLongEnoughAndConfirmed() {
        ChangePasswordActivity change = newPasswordScreen();
        String before = serverUser(EMAIL).get("password").getAsString();
        // A five-letter password gets the same message as an empty one, so the length check shares
        // enter_new_password.
        type(change, R.id.password, "short");
        click(change, R.id.changePassword);
        assertEquals(string(R.string.enter_new_password), message(change));
        type(change, R.id.password, "Renewed@123");
        click(change, R.id.changePassword);
        assertEquals(string(R.string.enterconfrmpassword), message(change));
        type(change, R.id.confirm_password, "Renewed@124");
        click(change, R.id.changePassword);
        assertEquals(string(R.string.passwordNotSame), message(change));
        idle(500);
        // The hash read before any attempt must survive all three refused attempts.
        assertEquals(before, serverUser(EMAIL).get("password").getAsString());
    }
}

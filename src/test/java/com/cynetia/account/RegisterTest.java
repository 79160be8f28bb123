/*
 * Registers a new account from the splash's new-user button: fill the form, get an emailed code,
 * verify it on the OTP screen, reach home. The tests check the server's user row, the profile and
 * local account row, each form check's message in order, and that a refused form sends no code.
 * The resend test also checks that a wrong or replaced code is refused.
 */
package com.cynetia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cynetia.R;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.SplashScreen;
import com.cynetia.ui.registration.RegistrationActivity;
import com.cynetia.ui.registration.otp.OTPScreen;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;

/** A4: a new account from the splash's "new user" through the emailed code. */
public class RegisterTest extends AccountBase {
    /**
     * The nanosecond suffix gives each test instance an address the server's users and otps tables
     * do not have yet.
     */
    private final String email = newEmail("newcomer");

    /**
     * Goes through the splash so the registration screen is started the way the app starts it. The
     * method taps create and returns without waiting for the request.
     */
    private RegistrationActivity form(String name, String email, String password) {
        SplashScreen splash = start(SplashScreen.class);
        idle(1600);
        click(splash, R.id.newUser);
        RegistrationActivity form = start(RegistrationActivity.class, nextStarted(splash, RegistrationActivity.class));
        type(form, R.id.name, name);
        type(form, R.id.email, email);
        type(form, R.id.password, password);
        click(form, R.id.createAccount);
        return form;
    }

    private OTPScreen codeScreen() {
        return start(OTPScreen.class, awaitStarted(form("New Comer", email, "Fresh@123"), OTPScreen.class));
    }

    @Test
    public void registersWithTheEmailedCodeAndOpensHome() {
        OTPScreen otp = codeScreen();
        type(otp, R.id.etOtp, lastOtp(email).get("otp").getAsString());
        click(otp, R.id.verify);
        start(HomeScreen.class, awaitStarted(otp, HomeScreen.class));

        JsonObject user = serverUser(email);
        assertEquals("New Comer", user.get("name").getAsString());
        // The profile's user id must equal the id the server assigned, and the local account row
        // for that id holds the new email as its login name.
        assertEquals(user.get("id").getAsInt(), userInfo().getUserID());
        assertEquals(email, accountRow(userInfo().getUserID())[0]);
    }

    @Test
    public void emptyOrBadFieldsAreRefused() {
        // The form checks in order: empty name, empty email, malformed email, then a password too
        // short. Each case is fixed before the next one is provoked.
        RegistrationActivity form = form("", email, "Fresh@123");
        assertEquals(string(R.string.enter_name), message(form));
        type(form, R.id.name, "New Comer");
        type(form, R.id.email, "");
        click(form, R.id.createAccount);
        assertEquals(string(R.string.email_err), message(form));
        type(form, R.id.email, "newcomer@");
        click(form, R.id.createAccount);
        assertEquals(string(R.string.validemail), message(form));
        type(form, R.id.email, email);
        type(form, R.id.password, "short");
        click(form, R.id.createAccount);
        assertEquals(string(R.string.password_length_error), message(form));
        idle(500);
        assertNull(shadowOf(form).getNextStartedActivity());
        // A refused form must neither start a screen nor make the server store a code for the
        // address.
        assertNull(lastOtp(email));
    }

    @Test
    public void wrongCodeIsRefusedAndAResentCodeReplacesTheOldOne() {
        OTPScreen otp = codeScreen();
        String first = lastOtp(email).get("otp").getAsString();
        click(otp, R.id.verify);
        assertEquals(string(R.string.enter_otp), message(otp));
        // Chooses a code sure to differ from the real one: if the real code is "000000" it types
        // "111111", otherwise "000000".
        type(otp, R.id.etOtp, first.equals("000000") ? "111111" : "000000");
        click(otp, R.id.verify);
        assertEquals(string(R.string.invalid_otp), message(otp));
        assertNull(serverUser(email));

        // Resend starts disabled. Advancing the main looper's clock 31 s is expected to outlast
        // its wait so the tap works.
        assertTrue(!otp.findViewById(R.id.tvResend).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        click(otp, R.id.tvResend);
        await("the new OTP", () -> !otp.findViewById(R.id.tvResend).isEnabled()); // its wait starts again
        String second = lastOtp(email).get("otp").getAsString();
        // A resend must make a new code, and the first code stops working while the second one
        // completes registration.
        assertNotEquals(first, second);
        type(otp, R.id.etOtp, first);
        click(otp, R.id.verify);
        assertEquals(string(R.string.invalid_otp), message(otp));
        type(otp, R.id.etOtp, second);
        click(otp, R.id.verify);
        awaitStarted(otp, HomeScreen.class);
        assertNotNull(serverUser(email));
    }
}

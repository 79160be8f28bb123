/*
 * Checks the sign-in failures on the Login screen. An unknown email gets an offer to register that
 * carries the address into the registration form. A wrong password shows the server's message,
 * clears the password field, and stores no profile or account row. A malformed email, or one at
 * the domain the app rejects, is refused locally and no screen is started.
 */
package com.cynetia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cynetia.R;
import com.cynetia.login.Login;
import com.cynetia.ui.registration.RegistrationActivity;

import org.junit.Test;

/** A3: what signing in shows when it cannot go on. */
public class SignInErrorsTest extends AccountBase {

    /**
     * Types both fields and taps sign in, leaving any request in flight for the test to wait on.
     */
    private Login signInWith(String email, String password) {
        Login login = start(Login.class);
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        click(login, R.id.email_sign_in_button);
        return login;
    }

    @Test
    public void unknownAccountOffersToRegisterWithTheEmail() {
        Login login = signInWith("nobody@example.test", "Secret@123");
        // The unknown account shows the errLay offer instead of a message bar, so the test waits
        // on its visibility.
        await("the offer", () -> login.findViewById(R.id.errLay).getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.would_you_like_to_create), text(login, R.id.subTitle));
        click(login, R.id.awesomeBtn);
        Intent register = nextStarted(login, RegistrationActivity.class);
        assertEquals("nobody@example.test", register.getStringExtra("email"));
        RegistrationActivity screen = start(RegistrationActivity.class, register);
        assertEquals("nobody@example.test", text(screen, R.id.email));
    }

    @Test
    public void wrongPasswordIsShownAndClearedWithNoAccountStored() {
        Login login = signInWith("student@example.test", "Wrong@123");
        assertEquals("The email or password is incorrect.", awaitMessage(login));
        assertEquals("", text(login, R.id.password));
        assertNull(shadowOf(login).getNextStartedActivity());
        // User id 0 and no row for user 2 show that the failed attempt saved nothing locally.
        assertEquals(0, userInfo().getUserID());
        assertNull(accountRow(2));
    }

    @Test
    public void badOrSchoolEmailIsRefusedBeforeAnyRequest() {
        Login login = signInWith("student@", "Student@123");
        assertEquals(string(R.string.validemail), message(login));
        // A well-formed address at this domain passes the email pattern check but gets its own
        // valid_snap_email message.
        type(login, R.id.email, "student@snaphomework.example");
        click(login, R.id.email_sign_in_button);
        assertEquals(string(R.string.valid_snap_email), message(login));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}

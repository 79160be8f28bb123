/*
 * Signs in with the seeded student account and checks that the stored profile then holds that
 * account's user id and email.
 */
package com.cynetia;

import static org.junit.Assert.assertEquals;

import com.cynetia.ui.HomeScreen;

import org.junit.Test;

/** A3: sign in. */
public class SignInTest extends AppTest {

    @Test
    public void signInStoresTheProfileAndOpensHome() {
        HomeScreen home = signIn("student@example.test", "Student@123");
        assertEquals(2, userInfo().getUserID());
        assertEquals("student@example.test", userInfo().getEmail());
    }
}

/*
 * Checks the launcher screen in both states. Signed out, it shows the new-user and existing-user
 * buttons, and each button starts its own screen. Signed in, it goes straight to the home screen,
 * which has five tabs.
 */
package com.cynetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.cynetia.login.Login;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.SplashScreen;
import com.cynetia.ui.registration.RegistrationActivity;

import org.junit.Test;

/** A1: the launcher screen, signed out and signed in. */
public class StartTest extends AppTest {

    @Test
    public void signedOutShowsTheTwoButtonsThatOpenTheirScreens() {
        SplashScreen splash = start(SplashScreen.class);
        // Advances the looper past the splash's timed step, so the bottom bar should have finished
        // moving to translation 0.
        idle(1600);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.existingUser).getVisibility());
        assertEquals(0f, splash.findViewById(R.id.llBottom).getTranslationY(), 0.01f);

        click(splash, R.id.newUser);
        nextStarted(splash, RegistrationActivity.class);
        // Makes the existing-user button clickable before the second tap, whatever state the first
        // tap left it in, so the click reaches its listener.
        splash.findViewById(R.id.existingUser).setClickable(true);
        click(splash, R.id.existingUser);
        nextStarted(splash, Login.class);
    }

    @Test
    public void signedInOpensHomeWithItsFiveTabs() {
        // Seeding user id 2 and role 2 before start makes the splash treat the device as signed
        // in.
        userInfo().setUserID(2);
        userInfo().setRoleID(2);
        SplashScreen splash = start(SplashScreen.class);
        idle(1600);
        HomeScreen home = start(HomeScreen.class, nextStarted(splash, HomeScreen.class));
        idle(500);
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        assertEquals(5, tabs.getTabCount());
        assertTrue(home.findViewById(R.id.mViewPager).isShown());
    }
}

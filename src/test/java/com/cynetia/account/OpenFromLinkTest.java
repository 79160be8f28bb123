/*
 * Starts the splash, signed in as user 2, with a deep-link intent or with push extras, and follows
 * where it goes. A world-library link or a workshop link or push reaches home with an ActivityLog
 * extra. Home then forwards to the detail screen for that id. Other push types choose a home tab.
 * A post the server lacks falls back to plain home, and a signed-out device stays on the splash
 * buttons.
 */
package com.cynetia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import com.cynetia.R;
import com.cynetia.models.ActivityLog;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.SplashScreen;
import com.cynetia.wl.WLDetailsScreen;
import com.cynetia.workshop.WorkShopDetailScreen;

import org.junit.Test;

/** A2: opening a note or workshop from a deep link or a push's extras. */
public class OpenFromLinkTest extends AccountBase {

    /**
     * Retargets the given intent at SplashScreen and keeps its action, data and extras. The
     * signed-in user is set first so the splash follows the link.
     */
    private SplashScreen open(Intent intent) {
        userInfo().setUserID(2);
        userInfo().setRoleID(2);
        return start(SplashScreen.class, intent.setClass(app, SplashScreen.class));
    }

    private static Intent link(String path) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://cynetia.example" + path));
    }

    private static Intent push(String type, String activityId) {
        Intent intent = new Intent().putExtra("type", type);
        // A null activity id leaves the extra out entirely, instead of putting a null string.
        return activityId == null ? intent : intent.putExtra("activity_id", activityId);
    }

    @Test
    public void worldLibraryLinkOpensTheNoteThroughHome() {
        SplashScreen splash = open(link("/world-library/101"));
        Intent home = awaitStarted(splash, HomeScreen.class);
        // The splash fetches the post first and passes it to home, and home starts the matching
        // detail screen with the same log.
        assertEquals(101, ((ActivityLog) home.getParcelableExtra("activity_log")).id);
        HomeScreen screen = start(HomeScreen.class, home);
        Intent details = nextStarted(screen, WLDetailsScreen.class);
        assertEquals(101, ((ActivityLog) details.getParcelableExtra("activity_log")).id);
    }

    @Test
    public void workshopLinkAndWorkshopPushOpenTheWorkshop() {
        SplashScreen splash = open(link("/workshop/201"));
        HomeScreen home = start(HomeScreen.class, awaitStarted(splash, HomeScreen.class));
        assertEquals(201, ((ActivityLog) nextStarted(home, WorkShopDetailScreen.class).getParcelableExtra("activity_log")).id);

        // A push with type "18" and activity id "202" takes the same route as the workshop link.
        splash = open(push("18", "202"));
        home = start(HomeScreen.class, awaitStarted(splash, HomeScreen.class));
        assertEquals(202, ((ActivityLog) nextStarted(home, WorkShopDetailScreen.class).getParcelableExtra("activity_log")).id);
    }

    @Test
    public void otherPushTypesPickATabAndAMissingPostOpensHome() {
        // Nothing is fetched without an activity id, so home is already requested and nextStarted
        // is enough instead of awaiting.
        SplashScreen splash = open(push("3", null));
        Intent home = nextStarted(splash, HomeScreen.class);
        HomeScreen screen = start(HomeScreen.class, home);
        // Home opens on the tab with index 4 for this push type.
        assertEquals(4, ((ViewPager) screen.findViewById(R.id.mViewPager)).getCurrentItem());

        // a post the server no longer has: the splash goes on to the plain home screen
        splash = open(push("14", "999"));
        home = awaitStarted(splash, HomeScreen.class);
        assertFalse(home.hasExtra("activity_log"));
    }

    @Test
    public void signedOutLinkStaysOnTheSplashButtons() {
        // No user id is seeded here, so the link is ignored. After the splash delay nothing is
        // started and the bottom buttons are in place.
        SplashScreen splash = start(SplashScreen.class, link("/world-library/101").setClass(app, SplashScreen.class));
        idle(1600);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(0f, splash.findViewById(R.id.llBottom).getTranslationY(), 0.01f);
    }
}

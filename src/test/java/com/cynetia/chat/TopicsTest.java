/*
 * Checks which Firebase topics the app subscribes to and unsubscribes from. A Robolectric shadow
 * replaces FirebaseMessaging's two topic calls with entries in a shared list. subscriberStart
 * pulls the FireBaseSubscriber start the app queued, and run executes that service and collects
 * the calls it made. The tests cover educator sign-in and logout, registration of a new account,
 * the name normalising done by the service, and the lists built by the subscribe helpers.
 */
package com.cynetia.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cynetia.R;
import com.cynetia.constants.FireBaseSubscriberUnSubscriberProcessing;
import com.cynetia.constants.FireBaseTopics;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.SplashScreen;
import com.cynetia.ui.registration.RegistrationActivity;
import com.cynetia.ui.registration.otp.OTPScreen;
import com.cynetia.uploading.FireBaseSubscriber;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * C4: topics. FirebaseMessaging cannot reach Google here: its topic calls are recorded instead
 * (FirebaseMessaging itself still comes from the app's Firebase set-up).
 */
@Config(shadows = TopicsTest.RecordedTopics.class, instrumentedPackages = "com.google.firebase.messaging")
public class TopicsTest extends ChatBase {

    /** The topic calls the app makes: "S!topic" subscribe, "U!topic" unsubscribe. */
    @Implements(FirebaseMessaging.class)
    public static class RecordedTopics {
        /**
         * Static and thread-safe so the test thread can read it while waiting; run clears it
         * before each service run, so earlier calls do not count.
         */
        static final List<String> CALLS = new CopyOnWriteArrayList<>();

        @Implementation
        protected Task<Void> subscribeToTopic(String topic) {
            CALLS.add("S!" + topic);
            // Returns an already completed task, so callers waiting on it carry on at once.
            return Tasks.forResult(null);
        }

        @Implementation
        protected Task<Void> unsubscribeFromTopic(String topic) {
            CALLS.add("U!" + topic);
            return Tasks.forResult(null);
        }
    }

    /** The FireBaseSubscriber start the app asked for. */
    private Intent subscriberStart() {
        // Drains the started-services queue, skipping other services, and fails if no
        // FireBaseSubscriber start is found.
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            if (next.getComponent().getClassName().equals(FireBaseSubscriber.class.getName())) return next;
        }
        throw new AssertionError("FireBaseSubscriber was not started");
    }

    /**
     * Results are compared as sets, so order and duplicates do not matter.
     */
    private static Set<String> set(List<String> list) {
        return new HashSet<>(list);
    }

    /** Runs the service with the intent and returns the topic calls it made. */
    private static Set<String> run(Intent start, int calls) {
        RecordedTopics.CALLS.clear();
        // The calls may land after startCommand returns, so run waits for at least the expected
        // count and then idles briefly so that any extra calls are caught as well.
        Robolectric.buildService(FireBaseSubscriber.class, start).create().startCommand(0, 1);
        await("the topic calls", () -> RecordedTopics.CALLS.size() >= calls);
        idle(100);
        return set(RecordedTopics.CALLS);
    }

    @Test
    public void signInSubscribesTheDefaultAndRoleTopicsAndLogoutDropsThem() {
        HomeScreen home = signIn("educator@example.test", "Educator@123");
        Intent start = subscriberStart();
        // The educator's role adds RC_APP_6 next to the default RC_APP.
        assertEquals(set(List.of("RC_APP", "RC_APP_6")), set(start.getStringArrayListExtra("subscriberList")));
        assertEquals(set(List.of("S!RC_APP", "S!RC_APP_6")), run(start, 2));

        home.logoutApp();
        start = subscriberStart();
        // Logout queues an empty subscribe list, and running it must unsubscribe both topics.
        assertEquals(0, start.getStringArrayListExtra("subscriberList").size());
        assertEquals(set(List.of("U!RC_APP", "U!RC_APP_6")), run(start, 2));
    }

    @Test
    public void registrationSubscribesTheNewAccountsTopics() {
        SplashScreen splash = start(SplashScreen.class);
        // Lets the splash screen run for 1.6 seconds before the new-user button is tapped.
        idle(1600);
        click(splash, R.id.newUser);
        RegistrationActivity form = start(RegistrationActivity.class, nextStarted(splash, RegistrationActivity.class));
        String email = "topics" + System.nanoTime() + "@example.test";
        type(form, R.id.name, "Topic Tester");
        type(form, R.id.email, email);
        type(form, R.id.password, "Fresh@123");
        click(form, R.id.createAccount);
        OTPScreen otp = start(OTPScreen.class, awaitStarted(form, OTPScreen.class));
        String code = null;
        // Reads the OTP the server generated for the new email from its otps table; if several
        // rows match, the last one wins.
        for (com.google.gson.JsonElement row : server.store().table("otps")) {
            if (row.getAsJsonObject().get("key").getAsString().equals(email)) code = row.getAsJsonObject().get("otp").getAsString();
        }
        type(otp, R.id.etOtp, code);
        click(otp, R.id.verify);
        awaitStarted(otp, HomeScreen.class);
        assertEquals(set(List.of("RC_APP", "RC_APP_" + userInfo().getRoleID())), set(subscriberStart().getStringArrayListExtra("subscriberList")));
    }

    @Test
    public void topicNamesAreNormalisedAndEmptyOrMarkerNamesSkipped() {
        Intent start = new Intent(app, FireBaseSubscriber.class)
                .putStringArrayListExtra("subscriberList", new ArrayList<>(List.of("Café Talk", "", "no_topic_found", "rl_42")))
                .putStringArrayListExtra("unsubscriberList", new ArrayList<>(List.of("NO_TOPIC_FOUND", "grade-7")));
        // The expected mapping is "grade-7" to GRADE_7, "Café Talk" to CAFE__TALK and "rl_42" to
        // RL_42, while the empty name and the no_topic_found marker, in either case, make no call.
        assertEquals(set(List.of("U!GRADE_7", "S!CAFE__TALK", "S!RL_42")), run(start, 3));
    }

    @Test
    public void subscribingDropsTheGradeTopicsAndAWorkshopTopicComesAlone() {
        userInfo().setUserID(2);
        userInfo().setRoleID(2);
        // Seeds a grade topic so subscribe() has one to drop; the finally block clears the static
        // map so other tests do not see it.
        FireBaseTopics.masterGradeMap.put("7", "GRADE_7");
        try {
            FireBaseSubscriberUnSubscriberProcessing topics = FireBaseSubscriberUnSubscriberProcessing.getInstance();
            topics.setContext(app);
            topics.subscribe();
            Intent start = subscriberStart();
            assertEquals(set(List.of("RC_APP", "RC_APP_2")), set(start.getStringArrayListExtra("subscriberList")));
            assertEquals(List.of("GRADE_7"), start.getStringArrayListExtra("unsubscriberList"));
            // Activity 42 gives topic RL_42, queued alone with nothing to unsubscribe.
            topics.subscribeActivityTopic(42);
            start = subscriberStart();
            assertEquals(List.of("RL_42"), start.getStringArrayListExtra("subscriberList"));
            assertEquals(0, start.getStringArrayListExtra("unsubscriberList").size());
        } finally {
            FireBaseTopics.masterGradeMap.clear();
        }
    }
}

package com.cynetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cynetia.preferences.UserInfo;
import com.cynetia.standin.StandInServer;
import com.cynetia.ui.chat.connectycube.ConnectyCubeService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Base of the job tests: the backend stand-in server running, the app's singletons fresh for each test
 * (Robolectric keeps static fields between tests), and the chat service bindable as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    protected StandInServer server;
    protected Application app;

    @Before
    public void startApp() throws Exception {
        endChat();
        com.bumptech.glide.Glide.tearDown();
        app = RuntimeEnvironment.getApplication();
        // Glide's own fetch limit (2.5 s) is short for a loaded machine: its loads from the stand-in server get WAIT
        com.bumptech.glide.Glide.init(app, new com.bumptech.glide.GlideBuilder()
                .setDefaultRequestOptions(new com.bumptech.glide.request.RequestOptions().timeout((int) WAIT)));
        server = TestServer.start();
        // the application set the chat endpoint from ServerConfig before this test pointed it here
        com.connectycube.core.ConnectycubeSettings.getInstance().setEndpoints(server.baseUrl() + "chat/", server.baseUrl() + "chat/");
        resetStatic(UserInfo.class, "userInfo");
        resetStatic(com.cynetia.database.SnapDatabaseHelper.class, "instance");
        // a message bar left showing by an earlier test (its timeout gone with that test's looper) would hold back this test's
        resetStatic(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager");
        // made at once on this test's application, before work left from an earlier test recreates them
        UserInfo.getInstance(app);
        com.cynetia.database.SnapDatabaseHelper.getInstance(app);
        Intent bind = new Intent(app, ConnectyCubeService.class);
        ConnectyCubeService service = Robolectric.setupService(ConnectyCubeService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, ConnectyCubeService.class), service.onBind(bind));
        // Razorpay's checkout asks Play services for the advertising id on AsyncTask's one serial thread;
        // bound to no service it waits there for good and stalls every later AsyncTask (the document scan).
        // As on a device without Play services, the bind fails.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /** Ends the JVM-wide chat session (the chat SDK stand-in's), which an earlier test may have left signed in. */
    protected static void endChat() {
        com.cynetia.ui.connectycube.ChatConnectionManager.getInstance().terminate();
        com.connectycube.core.RestClient.clearSession();
        idle(100);
    }

    protected static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected UserInfo userInfo() {
        return UserInfo.getInstance(app);
    }

    /**
     * The one limit of the waits for the app's replies, generous because CI machines are shared and
     * may be slow; a wait ends as soon as its condition holds.
     */
    protected static final long WAIT = 60_000;

    /** Runs the main looper until the condition holds (fails after WAIT). */
    protected static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + WAIT;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            idle(50);
        }
    }

    /**
     * Runs the main looper for the given time, letting the server's replies and posted work arrive:
     * both the looper's clock and the wall clock move on by at least that time, however slow the
     * machine.
     */
    protected static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        long advanced = 0;
        do {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            advanced += 50;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end || advanced < millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity the given one started, checked to be of the expected class. */
    protected static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return next;
    }

    /** Signs in on the Login screen and returns the intent it starts HomeScreen with. */
    protected Intent signInIntent(String email, String password) {
        com.cynetia.login.Login login = start(com.cynetia.login.Login.class);
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        click(login, R.id.email_sign_in_button);
        return awaitStarted(login, com.cynetia.ui.HomeScreen.class);
    }

    /** Signs in through the Login screen as a user would and returns the HomeScreen it opens. */
    protected com.cynetia.ui.HomeScreen signIn(String email, String password) {
        com.cynetia.ui.HomeScreen screen = start(com.cynetia.ui.HomeScreen.class, signInIntent(email, password));
        idle(300);
        return screen;
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (running the main looper) until the activity starts the expected one. */
    protected static Intent awaitStarted(Activity from, Class<? extends Activity> expected) {
        long end = System.currentTimeMillis() + WAIT;
        while (System.currentTimeMillis() < end) {
            idle(100);
            Intent next = shadowOf(from).peekNextStartedActivity();
            if (next != null && expected.getName().equals(next.getComponent().getClassName())) {
                return shadowOf(from).getNextStartedActivity();
            }
        }
        return nextStarted(from, expected);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

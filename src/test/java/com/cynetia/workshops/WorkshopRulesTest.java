/*
 * Checks the workshop rules against the test server's store. Most tests seed the store with the
 * base class helpers or the payments table, then sign in, walk from home to the library and the
 * details screen, and assert on views and on the tables the server filled. session() edits the
 * store after the library has loaded, so reopen refreshes the list before opening the workshop
 * again.
 */
package com.cynetia.workshops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cynetia.R;
import com.cynetia.ui.dialog.MobileOrEmailMissingDialog;
import com.cynetia.ui.dialog.PaymentConfirmationDialog;
import com.cynetia.ui.profile.EditProfileActivity;
import com.cynetia.workshop.RateWorkShop;
import com.cynetia.workshop.WorkShopDetailScreen;
import com.cynetia.workshop.WorkShopLibrary;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** The rules the workshop jobs rest on: session state, countdown text, registration and payment gating, rating. */
public class WorkshopRulesTest extends WorkshopTest {
    /**
     * The lead window is read from the screen itself; the cases below expect a start 3 minutes
     * ahead to count as live and one 8 minutes ahead not to.
     */
    private static final int LEAD = WorkShopDetailScreen.Companion.getLiveLeadMillis();

    /**
     * Builds the three strings the screen parses: start date, start time and end time. Times keep
     * only hours and minutes, so up to a minute is lost: 3 minutes from 10:15:40 gives 10:18 AM.
     */
    private static String[] at(long minutesFromNow, int minutesLong) {
        long start = System.currentTimeMillis() + minutesFromNow * 60_000L;
        SimpleDateFormat time = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        return new String[]{new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(start),
                time.format(start), time.format(start + minutesLong * 60_000L)};
    }

    private static boolean live(long minutesFromNow, int minutesLong) throws Exception {
        String[] s = at(minutesFromNow, minutesLong);
        return WorkShopDetailScreen.Companion.isLive(s[0], s[1], s[2], LEAD);
    }

    private static boolean ended(long minutesFromNow, int minutesLong) {
        String[] s = at(minutesFromNow, minutesLong);
        return WorkShopDetailScreen.Companion.isSessionEnd(s[0], s[1], s[2], LEAD);
    }

    @Test
    public void aSessionIsLiveFromFiveMinutesBeforeItsStartUntilItsEnd() throws Exception {
        // With a 60-minute session: 8 minutes ahead is outside the lead, 3 ahead is inside it, 30
        // minutes in is mid-session, and 62 minutes in is past the end.
        assertFalse(live(8, 60));
        assertTrue(live(3, 60));
        assertTrue(live(-30, 60));
        assertFalse(live(-62, 60));
        assertTrue(live(-100, 120));   // a 2-hour session is still on after 100 minutes
        assertFalse(ended(-30, 60));
        assertTrue(ended(-62, 60));
        assertFalse(ended(30, 60));
        // A date that does not parse makes isSessionEnd answer false rather than fail the call.
        assertFalse(WorkShopDetailScreen.Companion.isSessionEnd("someday", "10:00 AM", "11:00 AM", LEAD));
    }

    /**
     * Refreshes the library so its list reflects the edited store, then opens the workshop by its
     * stored title.
     */
    private WorkShopDetailScreen reopen(WorkShopLibrary library, int activityId) throws Exception {
        refresh(library);
        return tap(library, activity(activityId).get("title").getAsString());
    }

    @Test
    public void aRegisteredUserSeesWaitingLiveOrEndedFromTheSchedule() throws Exception {
        registered(2, FREE);
        WorkShopLibrary library = seeAll(signIn("student@example.test", "Student@123"));

        // Starts 3 days and 120 minutes ahead, which gives status -1 (waiting), the days counter
        // at 3 and a hidden live button.
        session(FREE, 3 * 24 * 60 + 120, 60, 1, "");
        WorkShopDetailScreen waiting = reopen(library, FREE);
        assertEquals(-1, waiting.getStatus());
        assertEquals("3", text(waiting, R.id.tvLiveWorkshopDays));
        assertFalse(shown(waiting, R.id.tvLiveWorkshop));

        session(FREE, -10, 60, 1, "");
        WorkShopDetailScreen live = reopen(library, FREE);
        assertEquals(1, live.getStatus());
        assertTrue(shown(live, R.id.tvLiveWorkshop));
        assertFalse(shown(live, R.id.tvLiveWorkshopTime));

        // Started 120 minutes ago and ran 60, which gives status 2, a rating link and no register
        // button.
        session(FREE, -120, 60, 1, "");
        WorkShopDetailScreen ended = reopen(library, FREE);
        assertEquals(2, ended.getStatus());
        assertFalse(shown(ended, R.id.tvLiveWorkshop));
        assertTrue(shown(ended, R.id.rateThis));
        assertFalse(shown(ended, R.id.registerLayout));
    }

    @Test
    public void theCountdownNamesHoursMinutesOrAFewSeconds() {
        registered(2, FREE);
        session(FREE, 90, 60, 1, "");
        WorkShopDetailScreen screen = studentDetails(FREE);
        WorkShopDetailScreen.MyCountDownTimer timer = screen.getCountDownTimer();
        String starts = app.getString(R.string.live_session_start_in);

        // 90 minutes is at least an hour, so the text is hh:mm with the hours label.
        timer.onTick(5_400_000L);   // 1 h 30 min
        assertEquals(starts + "\n\n01:30\n" + app.getString(R.string.hours), text(screen, R.id.tvLiveWorkshopTime));
        // Under an hour the text is mm-style 00:40 with a literal Minutes label, and the 5 seconds
        // are dropped.
        timer.onTick(40 * 60_000L + 5_000L);
        assertEquals(starts + "\n\n00:40\nMinutes", text(screen, R.id.tvLiveWorkshopTime));
        // 7,230,000 ms is 2 h 0 min 30 s; the seconds are dropped and the whole-hour value still
        // uses the hours label.
        timer.onTick(7_230_000L);   // 2 h 0 min 30 s
        assertEquals(starts + "\n\n02:00\n" + app.getString(R.string.hours), text(screen, R.id.tvLiveWorkshopTime));
        // Under a minute the time is replaced by the few-seconds string, still followed by a
        // newline.
        timer.onTick(30_000L);
        assertEquals(starts + "\n\n" + app.getString(R.string.few_seconds) + "\n", text(screen, R.id.tvLiveWorkshopTime));
    }

    @Test
    public void registrationIsGatedByPaymentTheRegisteredStateAndTheLastSession() throws Exception {
        // A payment for user 2 on the paid workshop exists before sign-in, so registering must
        // succeed without creating an order.
        JsonObject payment = new JsonObject();
        payment.addProperty("user_id", 2);
        payment.addProperty("log_id", PAID);
        payment.addProperty("payment_id", "pay_before");
        server.store().table("payments").add(payment);
        WorkShopLibrary library = seeAll(signIn("student@example.test", "Student@123"));

        WorkShopDetailScreen paidBefore = tap(library, "Paid workshop: Applied statistics");
        assertFalse(shown(paidBefore, R.id.courseMaterialRecyclerView));
        click(paidBefore, R.id.registerLayout);
        await("the registration", () -> shown(paidBefore, R.id.courseMaterialRecyclerView));
        assertTrue(isRegistered(2, PAID));
        assertEquals(0, server.store().table("orders").size());

        // Once registered, status is -1, and a second tap on register must not add a registrations
        // row, even after 300 ms of idling.
        WorkShopDetailScreen registered = reopen(library, PAID);
        assertEquals(-1, registered.getStatus());
        int before = server.store().table("registrations").size();
        click(registered, R.id.registerLayout);
        idle(300);
        assertEquals(before, server.store().table("registrations").size());

        // After the only session has ended, both the register button and the price row are hidden.
        session(FREE, -120, 60, 1, "");
        WorkShopDetailScreen over = reopen(library, FREE);
        assertFalse(shown(over, R.id.registerLayout));
        assertFalse(shown(over, R.id.llAmount));
    }

    @Test
    public void aFailedOrUnknownPaymentRegistersNobody() throws Exception {
        WorkShopDetailScreen screen = studentDetails(PAID);
        // Error code 2 with a message and no payment data shows PaymentConfirmationDialog carrying
        // that message.
        screen.onPaymentError(2, "Payment cancelled by user", null);
        idle(100);
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("PaymentConfirmationDialogFragment");
        assertTrue(dialog instanceof PaymentConfirmationDialog);
        assertEquals("Payment cancelled by user", ((TextView) dialog.requireView().findViewById(R.id.description)).getText().toString());

        // A success callback for an order that was never made ends in the No such order. snackbar,
        // and no payment or registration is written.
        screen.onPaymentSuccess("pay_forged", WorkshopJobsTest.payment("order_never_made", "pay_forged"));
        await("the message", () -> snackbar(screen) != null);
        assertEquals("No such order.", snackbar(screen));
        assertEquals(0, server.store().table("payments").size());
        assertFalse(isRegistered(2, PAID));
    }

    @Test
    public void proceedClosesThePaymentDialogAndLeavesNoBackStackEntry() {
        WorkShopDetailScreen screen = studentDetails(PAID);
        screen.onPaymentError(2, "Payment cancelled by user", null);
        idle(100);
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("PaymentConfirmationDialogFragment");
        dialog.requireView().findViewById(R.id.proceed).performClick();
        idle(100);
        assertFalse(dialog.isAdded());
        assertEquals(0, screen.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void withoutAPhoneNumberPayingAsksForItInTheProfile() {
        // This account has no phone number, so register on the paid workshop asks for one; proceed
        // opens EditProfileActivity, and the orders table stays empty.
        WorkShopDetailScreen screen = details("other@example.test", "Other@123", PAID);
        click(screen, R.id.registerLayout);
        idle(100);
        // The dialog is found under its class name plus $Companion, the tag the screen shows it
        // under.
        MobileOrEmailMissingDialog ask = (MobileOrEmailMissingDialog) screen.getSupportFragmentManager()
                .findFragmentByTag(MobileOrEmailMissingDialog.class.getName() + "$Companion");
        assertEquals(app.getString(R.string.please_add_phone_no_to_your_profile),
                ((TextView) ask.requireView().findViewById(R.id.msg)).getText().toString());
        ask.requireView().findViewById(R.id.proceed).performClick();
        idle(100);
        nextStarted(screen, EditProfileActivity.class);
        assertEquals(0, server.store().table("orders").size());
    }

    @Test
    public void otherStreamsOpenTheirYoutubeLink() {
        registered(2, FREE);
        // Source stream 1 with a meeting id, started 2 minutes ago so the live button shows;
        // tapping it opens a VIEW intent on the YouTube watch URL for that id.
        session(FREE, -2, 60, 1, "dQw4w9WgXcQ");
        WorkShopDetailScreen screen = studentDetails(FREE);
        click(screen, R.id.tvLiveWorkshop);
        Intent watch = started(screen);
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals(Uri.parse("http://www.youtube.com/watch?v=dQw4w9WgXcQ"), watch.getData());
    }

    @Test
    public void aRatingNeedsAStarAndIsNamedByItsBand() {
        RateWorkShop rate = start(RateWorkShop.class, new Intent(app, RateWorkShop.class).putExtra("id", 3).putExtra("title", "Past workshop: Data cleaning"));
        RatingBar stars = rate.findViewById(R.id.ratingBar);
        assertEquals(5f, stars.getRating(), 0.01f);
        assertEquals(app.getString(R.string.excellent), text(rate, R.id.ratingLabel));
        // The label follows the rating's band: 2 stars is poor and 3.5 is good.
        stars.setRating(2f);
        assertEquals(app.getString(R.string.poor), text(rate, R.id.ratingLabel));
        stars.setRating(3.5f);
        assertEquals(app.getString(R.string.good), text(rate, R.id.ratingLabel));

        // With zero stars, submit only shows the please-rate snackbar: the stored rating for
        // workshop 3 stays 4.0 and the button stays clickable.
        stars.setRating(0f);
        click(rate, R.id.register);
        idle(300);
        assertEquals(app.getString(R.string.please_rate_workshop), snackbar(rate));
        assertEquals(4.0, server.store().find("ratings", "log_workshop_id", 3).get("rate").getAsDouble(), 0.01);
        assertTrue(rate.findViewById(R.id.register).isClickable());
    }
}

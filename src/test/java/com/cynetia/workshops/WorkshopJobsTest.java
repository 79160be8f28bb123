/*
 * Walks the workshop jobs W1 to W9 for a signed-in student against a fake server whose store the
 * tests seed and read. The store holds activities rows for the workshops, plus the likes, orders,
 * payments and ratings rows the app writes. Helpers from WorkshopTest, such as studentDetails,
 * session, registered and isRegistered, open screens and set up or check sessions and
 * registrations. The helpers here copy a workshop row, count and read list rows, and build a
 * Razorpay PaymentData. When a screen starts another activity, the test starts it with the sent
 * intent and hands its result back by hand.
 */
package com.cynetia.workshops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.constants.JSONKeys;
import com.cynetia.galleryutils.SmoothCheckBox;
import com.cynetia.uploading.FireBaseSubscriber;
import com.cynetia.workshop.ChoosePackageOptions;
import com.cynetia.workshop.OnlineClassesLibrary;
import com.cynetia.workshop.OnlineCourseLibrary;
import com.cynetia.workshop.RateWorkShop;
import com.cynetia.workshop.WorkShopDetailScreen;
import com.cynetia.workshop.WorkShopLibrary;
import com.cynetia.wl.SnapNotePreview;
import com.cynetia.zoom.ZoomActivity;
import com.google.gson.JsonObject;
import com.razorpay.PaymentData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import us.zoom.sdk.MeetingActivity;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

/** W1-W9: the workshop jobs, each from the app's start signed in. */
public class WorkshopJobsTest extends WorkshopTest {

    private JsonObject workshopCopy(int from, int id, String title, String created) {
        // A deep copy, so the new row's edits leave the seeded workshop untouched.
        JsonObject a = activity(from).deepCopy();
        a.addProperty("id", id);
        a.addProperty("title", title);
        a.addProperty("created", created);
        // W9 edits the returned object after this call, relying on the store keeping this same
        // instance.
        server.store().table("activities").add(a);
        return a;
    }

    private static int rows(Activity screen) {
        // Counts adapter items, which includes rows that are not laid out.
        return ((RecyclerView) screen.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount();
    }

    private static String rowTitle(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        // Only rows that are laid out have a view holder; for any other row this throws
        // NullPointerException.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void w1SeeAllListsTheWorkshopsPagesOnAndRefreshes() throws Exception {
        // Adds fifteen older copies of the past workshop, created 1 to 15 April 2024, to the
        // seeded rows.
        for (int i = 1; i <= 15; i++) workshopCopy(PAST, 900 + i, "Older workshop " + i, String.format("2024-04-%02d 09:00:00", i));
        WorkShopLibrary library = seeAll(signIn("student@example.test", "Student@123"));
        // The first page holds 15 rows, and the free workshop stays on top.
        assertEquals(15, rows(library));
        assertEquals("Free workshop: Intro to ML", rowTitle(library, 0));

        ((RecyclerView) library.findViewById(R.id.mRecyclerView)).scrollToPosition(14);
        // Scrolling to the last row loads the next page, which brings the list to 18.
        await("the next page", () -> rows(library) == 18);

        // A copy created in June becomes the newest row.
        workshopCopy(FREE, 950, "Newest workshop", "2024-06-01 09:00:00");
        refresh(library);
        // Refresh drops the loaded pages and starts again from a first page of 15.
        await("the refreshed list", () -> rows(library) == 15);
        ((RecyclerView) library.findViewById(R.id.mRecyclerView)).scrollToPosition(0);
        idle(100);
        assertEquals(15, rows(library));
        assertEquals("Newest workshop", rowTitle(library, 0));

        OnlineClassesLibrary classes = start(OnlineClassesLibrary.class);
        OnlineCourseLibrary courses = start(OnlineCourseLibrary.class);
        // The classes library also fills a full first page of 15; the course library only has to
        // show something.
        await("both libraries", () -> rows(classes) == 15 && rows(courses) > 0);
    }

    @Test
    public void w2DetailsShowMediaDescriptionScheduleRatingAndTakeALike() {
        WorkShopDetailScreen screen = studentDetails(PAST);
        assertEquals("Past workshop: Data cleaning", text(screen, R.id.tvTitle));
        assertEquals("A finished workshop with a certificate.", text(screen, R.id.tvDescription));
        assertEquals("Missing values, outliers, tidy data.", text(screen, R.id.tvDescriptionContent));
        assertEquals("Free", text(screen, R.id.tvAmount));
        RecyclerView schedule = screen.findViewById(R.id.scheduleRecyclerView);
        assertEquals(1, schedule.getAdapter().getItemCount());
        // The single session's date is shown as weekday, day, month and year.
        assertEquals("Sun, 10 Mar 2024", ((TextView) schedule.getChildAt(0).findViewById(R.id.dateValue)).getText().toString());
        assertTrue(shown(screen, R.id.ratingBar));
        // The earlier rating of 4 shows on the bar.
        assertEquals(4f, ((RatingBar) screen.findViewById(R.id.ratingBar)).getRating(), 0.01f);

        click(screen, R.id.ivClap);
        // The like counts only once the counter reads 1 and the server has stored a like for this
        // workshop.
        await("the like", () -> "1".equals(text(screen, R.id.tvClap)) && server.store().find("likes", "log_id", PAST) != null);

        click(screen, R.id.ivThumb1);
        Intent preview = nextStarted(screen, SnapNotePreview.class);
        // The first thumbnail opens the preview with one item in the SNAP_NOTES list.
        assertEquals(1, preview.getParcelableArrayListExtra(com.cynetia.camera.CameraIntentKey.SNAP_NOTES).size());
    }

    @Test
    public void w3RegisteringForAFreeWorkshopStartsTheCountdownAndSubscribesItsTopic() {
        session(FREE, 180, 60, 1, "");
        WorkShopDetailScreen screen = studentDetails(FREE);
        // The student is not registered yet, so the button still offers to register.
        assertEquals(app.getString(R.string.register), text(screen, R.id.register));
        while (shadowOf(app).getNextStartedService() != null) ;

        // The loop above drains the services started while the screen opened, so the one read
        // after registering is the subscriber.
        click(screen, R.id.registerLayout);
        await("the countdown", () -> !shown(screen, R.id.registerLayout));
        assertTrue(isRegistered(2, FREE));
        assertFalse(shown(screen, R.id.registerLayout));
        // The countdown replaces the button and is given in hours.
        assertTrue(text(screen, R.id.tvLiveWorkshopTime).startsWith(app.getString(R.string.live_session_start_in)));
        assertTrue(text(screen, R.id.tvLiveWorkshopTime).endsWith(app.getString(R.string.hours)));
        Intent topics = shadowOf(app).getNextStartedService();
        assertEquals(FireBaseSubscriber.class.getName(), topics.getComponent().getClassName());
        // Registering subscribes exactly one topic: RL_ followed by the workshop id.
        assertEquals(List.of("RL_" + FREE), topics.getStringArrayListExtra(JSONKeys.SUBSCRIBER_LIST));
    }

    static PaymentData payment(String orderId, String paymentId) throws Exception {
        // PaymentData's setters are not accessible, so the order and payment ids are set by
        // reflection with access forced.
        PaymentData data = new PaymentData();
        for (String[] f : new String[][]{{"setOrderId", orderId}, {"setPaymentId", paymentId}}) {
            Method set = PaymentData.class.getDeclaredMethod(f[0], String.class);
            set.setAccessible(true);
            set.invoke(data, f[1]);
        }
        return data;
    }

    @Test
    public void w4PayingCreatesTheOrderOpensCheckoutAndRecordsThePaymentOnSuccess() throws Exception {
        WorkShopDetailScreen screen = studentDetails(PAID);
        // The paid workshop shows its price in rupees.
        assertEquals("₹499", text(screen, R.id.price));
        click(screen, R.id.registerLayout);
        awaitStarted(screen, com.razorpay.CheckoutActivity.class);
        // Tapping register creates the order on the server before the checkout opens; nothing is
        // paid or registered yet.
        JsonObject order = server.store().table("orders").get(0).getAsJsonObject();
        assertEquals("499", order.get("amount").getAsString());
        assertEquals(PAID, order.get("log_id").getAsInt());
        assertEquals(0, server.store().table("payments").size());
        assertFalse(isRegistered(2, PAID));

        // The success callback is called directly with the server's order id, as the checkout
        // would call it after a payment.
        screen.onPaymentSuccess("pay_W4", payment(order.get("id").getAsString(), "pay_W4"));
        // Success registers the student: the days countdown replaces the register button, and the
        // payment is stored with the order's amount.
        await("the registration", () -> !shown(screen, R.id.registerLayout) && shown(screen, R.id.tvLiveWorkshopDays));
        JsonObject paid = server.store().find("payments", "payment_id", "pay_W4");
        assertEquals("499", paid.get("amount").getAsString());
        assertTrue(isRegistered(2, PAID));
        assertFalse(shown(screen, R.id.registerLayout));
        assertTrue(shown(screen, R.id.tvLiveWorkshopDays));
    }

    @Test
    public void w5JoiningALiveZoomSessionOpensTheMeeting() {
        registered(2, FREE);
        // The session's last argument reappears as the url extra of the join intent.
        session(FREE, -2, 60, 2, "81234567890");
        WorkShopDetailScreen screen = studentDetails(FREE);
        assertTrue(shown(screen, R.id.tvLiveWorkshop));

        click(screen, R.id.tvLiveWorkshop);
        // The live label opens ZoomActivity, which opens the SDK's meeting activity and leaves the
        // SDK in the meeting state.
        Intent join = nextStarted(screen, ZoomActivity.class);
        assertEquals("81234567890", join.getStringExtra("url"));
        ZoomActivity zoom = start(ZoomActivity.class, join);
        idle(200);
        Intent meeting = nextStarted(zoom, MeetingActivity.class);
        assertEquals(MeetingStatus.MEETING_STATUS_INMEETING, ZoomSDK.getInstance().getMeetingService().getMeetingStatus());
        MeetingActivity room = start(MeetingActivity.class, meeting);
        // Leaving the meeting room finishes ZoomActivity as well.
        room.onBackPressed();
        idle(200);
        assertTrue(zoom.isFinishing());
    }

    @Test
    public void w6AddToCalendarInsertsEverySession() throws Exception {
        WorkShopDetailScreen screen = studentDetails(FREE);
        click(screen, R.id.calender);
        // SimpleDateFormat parses in the JVM's default time zone, so the expected times match only
        // if the app builds its event times in that same zone.
        SimpleDateFormat f = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH);
        String[][] expected = {{"15 Jan 2030, 10:00 AM", "15 Jan 2030, 11:00 AM"}, {"16 Jan 2030, 10:00 AM", "16 Jan 2030, 11:30 AM"}};
        for (int i = expected.length - 1; i >= 0; i--) { // the most recent start comes first
            String[] s = expected[i];
            // One insert intent per session: 15 January from 10:00 to 11:00, and 16 January from
            // 10:00 to 11:30.
            Intent event = started(screen);
            assertEquals(Intent.ACTION_INSERT, event.getAction());
            assertEquals("Free workshop: Intro to ML", event.getStringExtra(CalendarContract.Events.TITLE));
            assertEquals(f.parse(s[0]).getTime(), event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
            assertEquals(f.parse(s[1]).getTime(), event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        }
    }

    private static ShadowDownloadManager downloads() {
        // The shadow of the single system DownloadManager, so request counts add up across the
        // whole test.
        return shadowOf((DownloadManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void w7CourseMaterialAndTheCertificateAreDownloaded() {
        registered(2, FREE);
        WorkShopLibrary library = seeAll(signIn("student@example.test", "Student@123"));
        WorkShopDetailScreen screen = tap(library, "Free workshop: Intro to ML");
        RecyclerView material = screen.findViewById(R.id.courseMaterialRecyclerView);
        // The first material row enqueues its file right away.
        material.getChildAt(0).performClick();
        idle(100);
        assertEquals(1, downloads().getRequestCount());
        assertEquals(server.baseUrl() + "files/media/ml_slides.pdf",
                shadowOf(downloads().getRequest(downloads().getRequestCount() - 1)).getUri().toString());

        // The second workshop is opened from the same library.
        screen = tap(library, "Past workshop: Data cleaning");
        RecyclerView certificate = screen.findViewById(R.id.certRecyclerView);
        certificate.getChildAt(0).performClick();
        // The certificate request arrives only after further work, so the test waits for the
        // second request.
        await("the certificate", () -> downloads().getRequestCount() == 2);
        assertEquals(2, downloads().getRequestCount());
        assertEquals(server.baseUrl() + "files/certificates/certificate_3_2.pdf",
                shadowOf(downloads().getRequest(downloads().getRequestCount() - 1)).getUri().toString());
    }

    @Test
    public void w8RatingAWorkshopShowsTheNewRatingOnTheDetails() {
        WorkShopDetailScreen screen = studentDetails(PAST);
        // Opens the rating screen, which starts prefilled from the earlier rating of 4.
        click(screen, R.id.ratingBelowLayout);
        Intent rate = nextStarted(screen, RateWorkShop.class);
        RateWorkShop rating = start(RateWorkShop.class, rate);
        assertEquals(4f, ((RatingBar) rating.findViewById(R.id.ratingBar)).getRating(), 0.01f);
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(2f);
        // Submitting stores the new rate of 2 on the server and shows a reply.
        click(rating, R.id.register);
        await("the reply", () -> snackbar(rating) != null);
        assertEquals(2.0, server.store().find("ratings", "log_workshop_id", 3).get("rate").getAsDouble(), 0.01);
        // Six seconds of looper time pass, and within them the rating screen finishes itself.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(rating.isFinishing());

        // Handing the rating screen's result back updates the bar on the details screen to 2.
        shadowOf(screen).receiveResult(rate, shadowOf(rating).getResultCode(), shadowOf(rating).getResultIntent());
        assertEquals(2f, ((RatingBar) screen.findViewById(R.id.ratingBar)).getRating(), 0.01f);
        assertTrue(shown(screen, R.id.ratingBar));
    }

    @Test
    public void w8RatingWithOnlyTheEducatorPickedSendsJustEducator() {
        WorkShopDetailScreen screen = studentDetails(PAST);
        click(screen, R.id.ratingBelowLayout);
        RateWorkShop rating = start(RateWorkShop.class, nextStarted(screen, RateWorkShop.class));
        // The earlier rating's like_most "Content" is not the workshop option's text, so only Educator is picked.
        click(rating, R.id.register);
        await("the reply", () -> snackbar(rating) != null);
        // Only Educator is sent as like_most, and the same value comes back in the result intent.
        assertEquals("Educator", server.store().find("ratings", "log_workshop_id", 3).get("like_most").getAsString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("Educator", shadowOf(rating).getResultIntent().getStringExtra("like_most"));
    }

    @Test
    public void w9ChoosingAPackageForPaidCoachingClassesCreatesTheOrderAndOpensCheckout() {
        JsonObject coaching = workshopCopy(PAID, 204, "Coaching classes: Calculus", "2024-05-08 09:00:00");
        // course_type 3 turns the paid copy into coaching classes.
        coaching.addProperty("course_type", 3);
        WorkShopDetailScreen screen = studentDetails(204);
        // The amount row is hidden for coaching classes.
        assertFalse(shown(screen, R.id.llAmount));
        click(screen, R.id.registerLayout);
        // Register opens the package choice instead of the checkout.
        Intent choose = nextStarted(screen, ChoosePackageOptions.class);
        ChoosePackageOptions packages = start(ChoosePackageOptions.class, choose);
        assertEquals(app.getString(R.string.choose_package), text(packages, R.id.headertext));
        RecyclerView list = packages.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("1 Month", ((TextView) list.getChildAt(0).findViewById(R.id.packageName)).getText().toString());
        // Tapping the row checks its box.
        list.getChildAt(0).performClick();
        idle(100);
        assertTrue(((SmoothCheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        click(packages, R.id.continueButton);
        // Continue finishes with RESULT_OK but creates no order yet.
        assertTrue(packages.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(packages).getResultCode());
        assertEquals(0, server.store().table("orders").size());

        // The details screen creates the order and opens the checkout only once the chosen package
        // is handed back to it.
        shadowOf(screen).receiveResult(choose, Activity.RESULT_OK, shadowOf(packages).getResultIntent());
        awaitStarted(screen, com.razorpay.CheckoutActivity.class);
        JsonObject order = server.store().table("orders").get(0).getAsJsonObject();
        assertEquals(204, order.get("log_id").getAsInt());
        assertTrue(shown(screen, R.id.registerLayout));
        assertEquals(0, server.store().table("payments").size());
        // Until a payment succeeds, the student is not registered and the register button stays
        // shown.
        assertFalse(isRegistered(2, 204));
    }
}

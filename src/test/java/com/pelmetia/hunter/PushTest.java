/*
 * Tests how the app handles an FCM data message delivered through HunterApp.push. In the
 * foreground, it reports receipt to the backend, stores the alert once and sends NewAlert to Dart,
 * with no notification. In the background, it posts a notification whose style depends on whether
 * the image downloads and whose icon depends on type and subtype. A message missing a key is
 * dropped. Tapping, or launching from, the notification marks the alert clicked and sends it to
 * Dart once.
 */
package com.pelmetia.hunter;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.service.notification.StatusBarNotification;

import com.pelmetia.hunter.Clases.MensajeDao;
import com.pelmetia.hunter.Clases.Message;

import io.flutter.plugin.common.MethodCall;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final MockWebServer backend = new MockWebServer();
    private HunterApp app;

    @Before
    public void start() throws Exception {
        // The path is relative, so the tests must run from the module directory that holds
        // src/main/res.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap/logoicon.png"));
        // A dispatcher answers by path instead of from a queue, so any number of receipts and
        // image downloads get an answer.
        backend.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/image.png")) {
                    return new MockResponse().setBody(new Buffer().write(png));
                }
                if (request.getPath().equals("/missing.png")) {
                    return new MockResponse().setResponseCode(404);
                }
                // Every other path, including receivedAlertFCM, gets the success JSON.
                return new MockResponse().setBody("{\"Error\":false}");
            }
        });
        backend.start();
        app = new HunterApp(backend.url("/").toString());
    }

    @After
    public void stop() throws Exception {
        backend.shutdown();
    }

    /**
     * Builds the alert JSON carried in the message's "data" entry. The id is written as a JSON
     * string, and image is either a URL or "" for no image.
     */
    static String alert(long id, String image, String type, String subtype) {
        return "{\"id\":\"" + id + "\",\"image\":\"" + image + "\",\"is_background\":false,"
                + "\"subtitle\":\"ABC-123 a 120 km/h\",\"title\":\"Alerta " + id + "\","
                + "\"message\":\"Exceso de velocidad\",\"type\":\"" + type + "\","
                + "\"subtype\":\"" + subtype + "\",\"timestamp\":\"2026-12-14 10:00:00\"}";
    }

    private MensajeDao dao() {
        return ((DaoMasterOrm) RuntimeEnvironment.getApplication()).getDaoSession().getMensajeDao();
    }

    private NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Finds the posted notification by id; the tests expect the alert id to be used as the
     * notification id.
     */
    private Notification notification(int id) {
        for (StatusBarNotification posted : shadowOf(notifications()).getActiveNotifications()) {
            if (posted.getId() == id) {
                return posted.getNotification();
            }
        }
        throw new AssertionError("no notification " + id);
    }

    /**
     * Compares the large icon pixel by pixel with the bitmap decoded from the expected mipmap.
     */
    private static void assertLargeIcon(int mipmap, Notification notification) {
        assertTrue(notification.getLargeIcon().getBitmap().sameAs(
                BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), mipmap)));
    }

    @Test
    public void pushInForegroundIsReportedStoredOnceAndSentToTheDartSide() throws Exception {
        // The same alert is pushed twice: both receipts reach the backend, but only one row is
        // stored and only one NewAlert goes to Dart.
        HunterApp.push(alert(7, "", "ALERTA", "SPEEDING"));
        HunterApp.push(alert(7, "", "ALERTA", "SPEEDING"));

        RecordedRequest receipt = backend.takeRequest(5, SECONDS);
        // No "pais" preference was stored, and the receipt goes to the "pe" backend.
        assertEquals("/pe/receivedAlertFCM", receipt.getPath());
        assertTrue(receipt.getBody().readUtf8().contains("idAlert=7"));
        assertEquals("/pe/receivedAlertFCM", backend.takeRequest(5, SECONDS).getPath());
        assertEquals(1, dao().loadAll().size());
        List<MethodCall> sent = app.messenger.sentToDart;
        assertEquals(1, sent.size());
        assertEquals("NewAlert", sent.get(0).method);
        assertTrue(((String) sent.get(0).arguments).contains("\"IdMensaje\":7"));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void pushInBackgroundPostsABigPictureNotification() throws Exception {
        app.background();
        HunterApp.push(alert(8, backend.url("/image.png").toString(), "ALERTA", "SPEEDING"));

        Notification posted = notification(8);
        // EXTRA_TEMPLATE holds the notification style's class name.
        assertEquals("android.app.Notification$BigPictureStyle", posted.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("Alerta 8", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // An ALERTA with subtype SPEEDING gets the speeding_car icon.
        assertLargeIcon(R.mipmap.speeding_car, posted);
        // While in the background nothing is sent to Dart, but the alert is still stored.
        assertTrue(app.messenger.sentToDart.isEmpty());
        assertEquals(1, dao().loadAll().size());
    }

    @Test
    public void imageThatDoesNotDownloadGivesABigTextNotification() {
        app.background();
        // The image URL answers 404, so the notification falls back to BigTextStyle instead of a
        // big picture.
        HunterApp.push(alert(9, backend.url("/missing.png").toString(), "ALERTA", "PANIC"));

        assertEquals("android.app.Notification$BigTextStyle",
                notification(9).extras.getString(Notification.EXTRA_TEMPLATE));
    }

    @Test
    public void iconFollowsTypeAndSubtype() {
        app.background();
        // INFORMATIVA with PICOPLACA gives license_plate, while INFORMATIVA with PANIC falls back
        // to logoicon.
        HunterApp.push(alert(1, "", "INFORMATIVA", "PICOPLACA"));
        HunterApp.push(alert(3, "", "INFORMATIVA", "PANIC"));

        assertLargeIcon(R.mipmap.license_plate, notification(1));
        assertLargeIcon(R.mipmap.logoicon, notification(3));
    }

    @Test
    public void messageMissingAKeyIsDropped() throws Exception {
        // Renaming the "subtype" key leaves a key missing, so nothing is stored, sent to Dart or
        // reported to the backend.
        HunterApp.push(alert(4, "", "ALERTA", "PANIC").replace("\"subtype\"", "\"sub\""));

        assertTrue(dao().loadAll().isEmpty());
        assertTrue(app.messenger.sentToDart.isEmpty());
        assertNull(backend.takeRequest(1, SECONDS));
    }

    @Test
    public void tappingTheNotificationMarksTheAlertClickedAndSendsIt() {
        app.background();
        HunterApp.push(alert(10, "", "ALERTA", "PANIC"));

        // The notification's content intent reaches the running activity as a new intent.
        app.tap(notification(10));

        Message tapped = dao().load(10L);
        assertTrue(tapped.getClicked());
        List<MethodCall> sent = app.messenger.sentToDart;
        assertEquals(1, sent.size());
        assertEquals("NewAlert", sent.get(0).method);
        assertTrue(((String) sent.get(0).arguments).contains("\"Clicked\":true"));
        // The tap also leaves no notification posted.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void notificationThatOpensTheClosedAppSendsItsAlertOnceThoughTheAppResumesAgain() {
        app.background();
        HunterApp.push(alert(11, "", "ALERTA", "PANIC"));
        // Destroying the activity stands for a closed app; the notification's intent then becomes
        // the launch intent of a new MainActivity.
        app.controller.destroy();

        ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class,
                shadowOf(notification(11).contentIntent).getSavedIntent()).setup();
        // A second resume after setup must not send the alert again, so exactly one call is
        // expected.
        opened.pause().resume();

        // The new activity has its own engine and messenger, so sentToDart starts empty.
        List<MethodCall> sent = opened.get().getFlutterEngine().getDartExecutor().getBinaryMessenger().sentToDart;
        assertEquals(1, sent.size());
        assertTrue(((String) sent.get(0).arguments).contains("\"IdMensaje\":11"));
    }
}

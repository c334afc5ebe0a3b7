/*
 * Robolectric tests that drive the app from outside: the intro on first and later launches, the
 * camera preview lifecycle, scheduled local notifications, the store-version update dialog, and
 * gallery ad views with their source fallback. Store pages are answered by a local HTTP server
 * whose version the tests set through storeVersion. Background work is awaited with waitFor, which
 * polls while running queued main-looper tasks through idle.
 */
package com.privodex.rookie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.graphics.*;
import android.hardware.Camera;
import android.os.Looper;
import android.view.*;

import com.privodex.lib.control.inapp.*;
import com.privodex.rookie.camera.CaptureActivity;
import com.privodex.rookie.inapp.InAppGalleryAdAdapter;
import com.privodex.rookie.intro.IntroActivity;
import com.privodex.rookie.intro.manager.IntroViewManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.net.*;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RookieTest {

    /**
     * Volatile because the server's handler thread reads what the test thread writes.
     */
    private static volatile String storeVersion = "1.0";
    // The store page is served from this machine: every https URL goes to it.
    private static HttpServer store;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts of gallery ad callbacks; JUnit makes a new instance for each test, so both start at
     * 0.
     */
    private int loaded;
    private int errors;
    private final Runnable onLoaded = () -> loaded++;
    private final Runnable onError = () -> errors++;

    @BeforeClass
    public static void serveStore() throws Exception {
        // Port 0 lets the system pick a free port, which the URL handler reads back.
        store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store.createContext("/", exchange -> {
            // Every path gets the same page; only the version inside the element changes between
            // tests.
            byte[] page = ("<div itemprop=\"softwareVersion\"> " + storeVersion + " </div>").getBytes();
            // The length is given up front, so the body is sent with a fixed length rather than
            // chunked.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        store.start();
        // The JVM accepts a stream handler factory only once, so it is set once for the class;
        // returning null for other protocols keeps their default handlers.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            protected URLConnection openConnection(URL url) throws java.io.IOException {
                // url.getFile() keeps the path and query, so the request reaches the server at the
                // same path over plain http.
                return new URL("http://127.0.0.1:" + store.getAddress().getPort() + url.getFile()).openConnection();
            }
        });
    }

    @Test
    public void introPlaysOnFirstLaunchOnlyAndStartOpensTheCamera() {
        // A player can be created for the raw intro resource only once Robolectric has media info
        // for it: here a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.privodex.rookie/" + R.raw.intro),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
        IntroViewManager views = IntroViewManager.getManager();
        // The intro's layout must be the content view's first child, with its video playing and
        // looping.
        assertSame(views.getRootLayout(), content(intro).getChildAt(0));
        assertTrue(views.getMediaPlayer().isPlaying() && views.getMediaPlayer().isLooping());

        // Start must open the camera screen with the fade-in animation and finish the intro.
        views.getStartButton().performClick();
        assertStartedCamera(intro);
        // A later intro that is only created shows nothing and goes straight to the camera.
        intro = Robolectric.buildActivity(IntroActivity.class).create().get();
        assertEquals(0, content(intro).getChildCount());
        assertStartedCamera(intro);
    }

    private static void assertStartedCamera(IntroActivity intro) {
        assertEquals(CaptureActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.control_activity_fade_in, shadowOf(intro).getPendingTransitionEnterAnimationResourceId());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void cameraPreviewRunsOnTheTextureAndIsReleasedOnPause() {
        // setup() runs create, start and resume, so the activity is resumed when the texture
        // callback below is called directly.
        var capture = Robolectric.buildActivity(CaptureActivity.class).setup();
        ((TextureView) content(capture.get()).getChildAt(0)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        // The camera is read from the private field before pausing, because onPause sets that
        // field to null.
        Camera camera = ReflectionHelpers.getField(capture.get(), "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        capture.pause();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void notificationsAreScheduledWhenEnabledAndPostedWhenFired() throws Exception {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // With notifications disabled, creating the intro must schedule nothing; the fixed sleep
        // gives any background registration time to run.
        notifications.setNotificationsEnabled(false);
        Robolectric.buildActivity(IntroActivity.class).create();
        Thread.sleep(300);
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        notifications.setNotificationsEnabled(true);
        long start = System.currentTimeMillis();
        Robolectric.buildActivity(IntroActivity.class).create();
        // Registration runs on its own thread, hence the polling until both alarms exist.
        waitFor(() -> alarms.getScheduledAlarms().size() == 2);
        // The second alarm must be due 604800000 ms (604800 s × 1000) after start, within 5 s.
        assertEquals(start + 604800000L, alarms.getScheduledAlarms().get(1).getTriggerAtMs(), 5000);
        // Firing sends the alarm's broadcast, and idle lets it reach the receiver, which posts the
        // notification checked next.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        idle();
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("New filters are waiting.", shadowOf(notification).getContentText());
        assertNotNull(notification.contentIntent);
        // The first broadcast the app sent must be a badge update with a count of 0.
        assertEquals(0, shadowOf(app).getBroadcastIntents().get(0).getIntExtra("badge_count", -1));
    }

    @Test
    public void onlyANewerStoreVersionOpensTheUpdateDialog() throws Exception {
        Robolectric.setupActivity(CaptureActivity.class);
        // Waits for two log entries under the JBCheckUpdate tag, then sleeps and idles so a late
        // dialog would show before the test asserts that none did.
        waitFor(() -> ShadowLog.getLogsForTag("JBCheckUpdate").size() == 2);
        Thread.sleep(200);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With a higher store version, each answer below starts a fresh capture screen.
        storeVersion = "1.2.3";
        // Later leaves the screen open; OK finishes it and opens the store entry for the app
        // package.
        assertFalse(answerUpdateDialog(AlertDialog.BUTTON_NEGATIVE).isFinishing());
        assertTrue(answerUpdateDialog(AlertDialog.BUTTON_POSITIVE).isFinishing());
        assertEquals("market://details?id=com.privodex.rookie", shadowOf(app).getNextStartedActivity().getDataString());
        // The second JBCLog entry must be the event name, a space and the choice map.
        assertEquals("UpdateNoti {Choice=OK}", ShadowLog.getLogsForTag("JBCLog").get(1).msg);
    }

    private static CaptureActivity answerUpdateDialog(int button) throws Exception {
        // Clearing the last dialog keeps waitFor from matching a dialog left by an earlier
        // activity.
        ShadowAlertDialog.reset();
        CaptureActivity capture = Robolectric.setupActivity(CaptureActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Update", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
        return capture;
    }

    @Test
    public void galleryAdsLoadResetReleaseAndFallBackFromFacebookToAdMob() {
        InAppGalleryAdAdapter adapter = new InAppGalleryAdAdapter();
        View album = adapter.getAlbumListAdView(app);
        assertEquals(adapter.getAlbumListAdViewHeight(), album.getLayoutParams().height);
        adapter.loadAlbumListAdView(album, onLoaded, onError, false);
        idle();
        adapter.resetAlbumListAdView(album);
        idle();
        // The second reset's request is still queued when release runs, so its answer is dropped
        // and counts nothing.
        adapter.resetAlbumListAdView(album);
        adapter.releaseAlbumListAdView(album);
        // A scroll view with an empty unit id can only fail; "app_name" fills both message names
        // because any existing string resource will do.
        adapter.loadAlbumListAdView(new JBCInAppAdScrollView(app, "", 1, 1, 0, 0, "app_name", "app_name"), onLoaded, onError, false);

        ViewGroup photo = (ViewGroup) adapter.getPhotoListAdView(app);
        // Only the second pair has a unit id, so the first attempt fails and the view falls back
        // to it; empty Rects give the ad 0×0 params.
        View admob = new JBCInAppAdBannerView(app, JBCInAppAdBannerView.getFacebookAdmobIdTypes("id", ""), new Rect(), new Rect(), 0, null);
        // Both ids are empty, so the fallback runs out and the view reports one error.
        View none = new JBCInAppAdBannerView(app, JBCInAppAdBannerView.getFacebookAdmobIdTypes("", ""), new Rect(), new Rect(), 0, null);
        adapter.loadPhotoListAdView(photo, onLoaded, onError, false);
        adapter.loadPhotoListAdView(admob, onLoaded, onError, false);
        adapter.loadPhotoListAdView(none, onLoaded, onError, false);
        idle();
        // Four loads (album, first reset, photo slot, fallback view) and two errors (empty scroll
        // view, all-empty banner).
        assertEquals(4, loaded);
        assertEquals(2, errors);
        // The loaded photo ad must be 320 px wide and as tall as the adapter's photo slot.
        assertEquals(320, photo.getChildAt(0).getLayoutParams().width);
        assertEquals(adapter.getPhotoListAdViewHeight(), photo.getChildAt(0).getLayoutParams().height);
    }

    private static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, where ad results and runAsyncOnMain posts
        // arrive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 500 times at 20 ms, running main-looper tasks between checks, so about 10 s
        // at most. On timeout it returns quietly and the next assertion fails instead.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            idle();
        }
    }
}

/*
 * Tests DownloadService against a local HTTP server. Each test sends a URL to the service, with
 * AsyncTask work run inline on the test thread. It then idles the main looper so the posted
 * completion runs, and checks the saved file, the installer intent and the notifications.
 */
package cn.syrotec.sjweb.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * Seeded with 1 at setup, so the served APK bytes are the same on every run.
     */
    private final byte[] apk = new byte[5000];
    private HttpServer server;
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        new Random(1).nextBytes(apk);
        // Port 0 lets the system choose a free port; download() reads it back to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /sj.apk is served; any other path gets the server's default 404 response.
        server.createContext("/sj.apk", exchange -> {
            // Passing the exact length sends a fixed Content-Length of 5000 before the body.
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // the task runs on the test's thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void download(String path) {
        Intent intent = new Intent(app, DownloadService.class)
                .putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + path);
        // A non-null result shows the manifest declares the service for this intent.
        assertNotNull(app.getPackageManager().resolveService(intent, 0));
        // called as the host does, so that what the task posts waits for the main looper
        Robolectric.buildService(DownloadService.class, intent).create().get().onStartCommand(intent, 0, 1);
    }

    @Test
    public void downloadsApkAndStartsInstaller() throws Exception {
        download("/sj.apk");
        // Notification id 0 is the progress notification, still shown because the looper has not
        // been idled yet.
        Notification progress = notifications.getNotification(0);
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));

        shadowOf(Looper.getMainLooper()).idle();
        File file = new File(app.getFilesDir(), "sj_chengkou.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(file), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // Masking checks only NEW_TASK, which a service needs to start an activity, whatever other
        // flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, installer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // The progress notification has been removed once the download completed.
        assertEquals(0, notifications.size());
    }

    @Test
    public void failedDownloadStartsNoInstaller() {
        // This path has no handler, so the server answers 404.
        download("/missing.apk");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // The progress notification is removed on failure as well.
        assertEquals(0, notifications.size());
    }
}

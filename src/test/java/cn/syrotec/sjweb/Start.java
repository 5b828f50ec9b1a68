/*
 * Runs the app under Robolectric as a manual check, printing the share image written at startup
 * and, when a URL is passed, driving DownloadService synchronously and printing the saved APK and
 * the activity it started.
 */
package cn.syrotec.sjweb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import cn.syrotec.sjweb.service.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/** Starts the app on Robolectric: mvn test -Dtest=Start [-Durl=APK URL] */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        File image = new File(Environment.getExternalStorageDirectory() + "/SJchengkou/chengkou.jpg");
        // File.length() gives 0 for a missing file, so "0 bytes" means no share image was written.
        System.out.println("share image: " + image + " (" + image.length() + " bytes)");
        String url = System.getProperty("url");
        // Without -Durl the run stops after the share-image check and makes no network request.
        if (url == null) {
            return;
        }
        // Running AsyncTask work inline on this thread makes the download finish inside
        // startCommand.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(app, DownloadService.class).putExtra("url", url);
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        // Idling the main looper delivers what the task posted back, so the APK and installer
        // intent exist before they are printed.
        shadowOf(Looper.getMainLooper()).idle();
        File apk = new File(app.getFilesDir(), "sj_chengkou.apk");
        System.out.println("apk: " + apk + " (" + apk.length() + " bytes)");
        // Prints null if no activity was started, for example after a failed download.
        System.out.println("installer: " + shadowOf(app).getNextStartedActivity());
    }
}

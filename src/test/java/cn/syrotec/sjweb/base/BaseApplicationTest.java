/*
 * Checks what the application does at startup: Robolectric runs its onCreate before each test,
 * which should leave the logo as the share image and must not replace a file already there.
 */
package cn.syrotec.sjweb.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    /**
     * Same path that Utils.saveShareImage writes to.
     */
    private File shareImage() {
        return new File(Environment.getExternalStorageDirectory() + "/SJchengkou/chengkou.jpg");
    }

    @Test
    public void startSavesLogoAsShareImage() {
        Bitmap logo = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), Conf.APP_LOGO);
        Bitmap image = BitmapFactory.decodeFile(shareImage().getPath());
        // Only the dimensions are compared, because JPEG encoding changes the pixel bytes.
        assertEquals(logo.getWidth(), image.getWidth());
        assertEquals(logo.getHeight(), image.getHeight());
    }

    @Test
    public void startKeepsExistingShareImage() throws Exception {
        byte[] own = {1, 2, 3};
        // Replaces the startup's file with marker bytes, then runs onCreate again; the markers
        // must survive unchanged.
        Files.write(shareImage().toPath(), own);
        ((BaseApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertArrayEquals(own, Files.readAllBytes(shareImage().toPath()));
    }
}

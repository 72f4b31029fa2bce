/*
 * Starts a DriverService, points the app at it through the toked.api system property, builds
 * LoginActivity with Robolectric, runs the main looper's queued work, draws the window's decor
 * view into a bitmap and saves it as a PNG. The service is stopped in a finally block, whether
 * drawing and saving succeed or throw.
 */
package com.dramenia.tokeddriver;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dramenia.driverservice.DriverService;
import com.dramenia.tokeddriver.activity.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The run command (not part of the test run): starts the driver-service stand-in, opens the
 * launcher activity as a device would and writes what it shows to target/screenshot.png.
 * mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        DriverService service = DriverService.start(0);
        try {
            System.setProperty("toked.api", service.getUrl() + "/api/driver/");
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // Running the queued main-looper tasks before drawing lets pending layout finish so
            // the decor view has its size; a zero width or height would make createBitmap throw.
            shadowOf(Looper.getMainLooper()).idle();
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File file = new File("target/screenshot.png");
            // mkdirs creates target when it is absent and changes nothing when it exists.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Driver service at " + service.getUrl() + "; screenshot of " + activity.getClass().getSimpleName() + " in " + file.getAbsolutePath());
        } finally {
            service.stop();
        }
    }
}

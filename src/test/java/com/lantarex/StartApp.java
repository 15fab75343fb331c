package com.lantarex;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): starts the backend stand-in, launches MainActivity under Robolectric (the
 * host) against it, prints the texts that the home screen shows, writes target/home.png, then
 * stops both. Not a test: Surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer(new File("stubs/backend/replies"), 0);
        System.setProperty("lantarex.server", backend.start());
        // The item search address that the code names reaches the stand-in through it as a proxy.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", backend.address().substring(backend.address().lastIndexOf(':') + 1));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            long end = System.currentTimeMillis() + 4000;
            while (System.currentTimeMillis() < end) {
                Thread.sleep(50);
                // Robolectric's clock moves only when told: on by the time waited. A frame is drawn
                // each time, as on a device, since a picture's cross-fade moves on only as it is drawn.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                screen.draw(new Canvas(bitmap));
            }
            printTexts(screen);
            File png = new File("target/home.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("home screen picture: " + png.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("shows: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

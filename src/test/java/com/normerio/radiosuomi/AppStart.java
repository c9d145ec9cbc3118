/*
 * Runs the app once as a user would launch it. The splash activity starts from a launcher intent
 * and the fake clock moves past its wait. The activity the splash asked for is then built, and
 * after about three seconds of mixed fake and real waiting the toolbar title, tabs and category
 * rows are printed. Finally the decor view is drawn into a PNG file, which NATIVE graphics mode
 * makes real pixels for.
 */
package com.normerio.radiosuomi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.normerio.radiosuomi.activities.ActivitySplash;
import com.normerio.radiosuomi.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.RadioBackend;

/**
 * The start command (see README): starts the backend stand-in, launches the app from its launcher
 * activity under Robolectric, prints what the main screen shows and writes a screenshot. Not part
 * of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The local backend and the app's key use the same token, so the app's requests match what
        // the backend was started with.
        RadioBackend backend = RadioBackend.start(0, "local-token");
        System.out.println("Backend stand-in: " + backend.baseUrl());
        AppController.serverUrl = backend.baseUrl();
        AppController.serverKey = "local-token";
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, launcher).setup().get();
        System.out.println("Started " + splash.getClass().getSimpleName() + ", waiting for the splash");
        // 4500 ms of fake time is advanced so that the splash's timed start of the next activity
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric only records activity starts, so MainActivity is built by hand from the
        // recorded intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // 30 rounds of 100 ms fake time and 100 ms real sleep, about 3 s in all, let backend
        // replies arrive and the lists fill.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        System.out.println("Screen: " + main.getClass().getSimpleName());
        System.out.println("Toolbar: " + toolbar.getTitle());
        TabLayout tabs = main.findViewById(R.id.result_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + i + ": " + tabs.getTabAt(i).getText() + (tabs.getSelectedTabPosition() == i ? " (selected)" : ""));
        }
        RecyclerView categories = main.findViewById(R.id.rec_radio_category);
        // getChildCount counts laid-out row views, not adapter items, so only the rows that fit on
        // screen are printed.
        System.out.println("Category rows: " + (categories == null ? 0 : categories.getChildCount()));
        if (categories != null) {
            for (int i = 0; i < categories.getChildCount(); i++) {
                System.out.println("  " + rowText(categories.getChildAt(i)));
            }
        }

        View window = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a size of 0 would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The "screenshot" system property overrides the default path target/screen.png; a
        // relative path resolves against the working directory.
        File png = new File(System.getProperty("screenshot", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
        backend.stop();
    }

    /**
     * Flattens a row's text depth-first: a TextView gives its text, a group joins its children's
     * non-empty texts with " | ", and any other view gives "". For example, an image, "Radio" and
     * "FM" give "Radio | FM".
     */
    private static String rowText(View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                String child = rowText(((ViewGroup) row).getChildAt(i));
                if (!child.isEmpty()) {
                    text.append(text.length() > 0 ? " | " : "").append(child);
                }
            }
        }
        return text.toString();
    }
}

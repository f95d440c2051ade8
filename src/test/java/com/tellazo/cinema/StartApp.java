/*
 * Runs the app under Robolectric as a launcher would, starting at SplashActivity, and records what
 * each screen it reaches shows. start launches once. If that first run lands on the guide, it
 * clicks the guide's enter button and follows it, then launches again to capture the next run.
 * launch builds a splash and follows the activity it starts through next from the base class. show
 * lays the window out at 720x1280, draws it to a PNG under target/, and prints the activity's
 * class name with every visible, non-empty text that the recursive texts walk collects.
 */
package com.tellazo.cinema;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellazo.cinema.ui.common.GuideActivity;
import com.tellazo.cinema.ui.common.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start (not part of the test run): the server replacement, then the app from its
 * launcher activity as Android starts it, on a first run and on the next; prints the screen each
 * reaches and saves a screenshot of it in target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws IOException {
        Activity screen = launch();
        // The guide appears only when the splash sends there; otherwise the screen launch returned
        // is captured directly as the first run.
        if (screen instanceof GuideActivity) {
            show(screen, "first-run guide");
            screen.findViewById(R.id.btn_guide_enter).performClick();
            screen = next(screen);
        }
        show(screen, "first run");
        show(launch(), "next run");
    }

    private static Activity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Polls until the splash has queued an activity start, so next finds an intent to build
        // from.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity screen = next(splash);
        waitFor(() -> true);
        return screen;
    }

    private static void show(Activity screen, String name) throws IOException {
        waitFor(() -> true);
        View root = screen.getWindow().getDecorView();
        // The decor view is never attached to a real display, so it is measured and laid out at
        // exactly the bitmap's 720x1280 before drawing; the drawing then covers the whole bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Spaces become dashes, so "first run" is saved as target/start-first-run.png; if the
        // target directory does not exist, the stream constructor throws.
        String file = "target/start-" + name.replace(' ', '-') + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder text = new StringBuilder();
        texts(root, text);
        System.out.println("\n== " + name + ": " + screen.getClass().getSimpleName() + " (" + file + ")\n" + text);
    }

    private static void texts(View view, StringBuilder out) {
        // A hidden or gone view is skipped together with all its children, so text the user cannot
        // see never reaches the printout.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  [").append(((TextView) view).getText()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

/*
 * Launches one activity under Robolectric and reports what ends up on screen. start picks the
 * launcher activity or the one named by a system property and runs it through setup. It advances
 * the paused main looper so timed work runs, then prints the visible text of the window and of any
 * open dialog, and draws whichever of the two is on top into a PNG. print walks the view tree
 * depth-first.
 */
package com.zenletro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start in its host (Robolectric): launches the manifest's launcher activity, or the one
 * named by -Dactivity=..., with the real application, lets its timers run for -Dseconds (default 5),
 * prints what the screen shows and saves target/screen.png. Run: mvn test -Dtest=StartApp
 * (left out of the plain test run by the pom). Robolectric's default graphics draws a blank
 * screenshot; -Drobolectric.graphicsMode=NATIVE draws it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        // An empty property selects the launcher intent, whose component the package manager fills
        // in; a named class is wrapped in an explicit intent.
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        // setup drives create, start, postCreate, resume and visible, so the activity is fully on
        // screen before the clock moves.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Advances the looper's clock and runs every task due within it. With the default of 5
        // seconds, a task posted with a 3000 ms delay runs and one posted with 8000 ms does not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.getLong("seconds", 5)));
        // Read after idling, so an activity started by a timer is also caught. The call removes
        // that intent from the shadow's queue.
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView());
        View shown = activity.getWindow().getDecorView();
        // The latest dialog may already be closed, so it is printed and drawn only while it is
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== open dialog");
            shown = dialog.getWindow().getDecorView();
            print(shown);
        }
        if (started != null) System.out.println("== started: " + started);
        // createBitmap throws on a zero width or height, which a view that was never laid out has,
        // so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, shown.getWidth()), Math.max(1, shown.getHeight()), Bitmap.Config.ARGB_8888);
        shown.draw(new Canvas(bitmap));
        // A relative path, so it resolves against the working directory of the test run.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in order, so text prints top-down as the layout nests it.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}

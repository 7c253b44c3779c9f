/*
 * Boots the app as a launcher would, under Robolectric with native graphics on a fixed 360x640 dp
 * xhdpi screen, then saves what it shows. start resolves the package's launch intent and launches
 * that activity. It follows one hand-over the shadow recorded and idles the main looper so posted
 * work and layout finish. It then draws the decor view into a bitmap and writes it as PNG. launch
 * turns the intent's class name into a class and drives the activity lifecycle.
 */
package com.mimevel.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.mimevel.testing.AppRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program under Robolectric: the manifest's MAIN/LAUNCHER activity, then the activity it hands over to,
 * idles the main looper and saves a PNG of the window (system property screenshot.file). Not part of the test suite;
 * run it with the README's start command (AppHost).
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) throw new IllegalStateException("the manifest has no MAIN/LAUNCHER activity");
        Activity activity = launch(intent);
        // Only a start made by the first activity is followed; an activity started by the second
        // one is not launched.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("[start] " + activity.getClass().getName() + " started " + next.getComponent().getClassName());
            activity = launch(next);
        }
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        // A zero width or height means the window was never laid out, and Bitmap.createBitmap
        // rejects sizes of zero, so the error is raised here with the activity's name.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            throw new IllegalStateException(activity.getClass().getName() + " has no laid-out window to draw");
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // getAbsoluteFile resolves a relative path against the working directory, which also makes
        // getParentFile non-null for a bare file name, so mkdirs can create the folder.
        File file = new File(System.getProperty("screenshot.file", "target/screenshots/start.png")).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] showing " + activity.getClass().getName() + "; screenshot " + bitmap.getWidth() + "x"
                + bitmap.getHeight() + " saved to " + file);
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> type;
        try {
            // asSubclass throws ClassCastException for a class that is not an Activity. Only a
            // missing class is rewrapped with a hint, and AppHost's walk of the cause chain finds
            // that hint.
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new ClassNotFoundException(name + " is not in the build (see the compiler excludes in pom.xml)", e);
        }
        System.out.println("[start] launching " + name);
        // As on a device, an activity that finishes in onCreate is not started, resumed or shown.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        // A finishing activity is destroyed at once and still returned, so start can check what it
        // started.
        if (controller.get().isFinishing()) {
            return controller.destroy().get();
        }
        // The order follows a device launch: start, postCreate, resume, visible, which attaches
        // the window so it gets laid out, then top resumed.
        return controller.start().postCreate(null).resume().visible().topActivityResumed(true).get();
    }
}

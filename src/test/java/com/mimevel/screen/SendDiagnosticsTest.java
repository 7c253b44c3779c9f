/*
 * Drives the main menu's hidden diagnostics gesture end to end: synthetic touches zigzag across
 * the logo view, the dialog's positive button is clicked, and the main looper is polled until a
 * chooser intent starts. The test then takes the chooser's inner send intent and its stream URI,
 * maps that URI back onto a file under the cache directory, and unzips the file to check the
 * database and settings entries inside it.
 */
package com.mimevel.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import app.util.Streams;

import com.mimevel.R;
import com.mimevel.app.MainActivity;
import com.mimevel.testing.AppRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The hidden diagnostics report: swipe on the main menu's logo, confirm, mail the zip. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SendDiagnosticsTest {

    /**
     * Coordinates are local to the view, because the event goes straight to this view's
     * dispatchTouchEvent: on a view 200 px wide, a fraction of 0.8 gives x = 160, at half the
     * height. The event is recycled after dispatch because MotionEvent.obtain takes it from a
     * shared pool.
     */
    private static void touch(View view, int action, float fractionOfWidth) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                view.getWidth() * fractionOfWidth, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void swipeOnTheLogoAndConfirmMailsZipWithDatabaseAndSettings() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commit() writes synchronously, so this value is already in the preferences file when the
        // report is built; the settings.xml check at the end depends on it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("sound_effects", false).commit();
        // Runs main-looper tasks that fall due within the next half second, so startup work is
        // done before the gesture begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Right, left, right, left across the logo, then lift.
        View logo = activity.findViewById(R.id.logo);
        touch(logo, MotionEvent.ACTION_DOWN, 0.1f);
        // Four moves that alternate between 0.8 and 0.3 of the width give the
        // right-left-right-left pattern after the down event at 0.1.
        for (float x : new float[] {0.8f, 0.3f, 0.8f, 0.3f}) {
            touch(logo, MotionEvent.ACTION_MOVE, x);
        }
        touch(logo, MotionEvent.ACTION_UP, 0.3f);
        // Idling lets the dialog be shown before ShadowDialog.getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The report is composed in the background and offered on the main thread.
        Intent chooser = null;
        // Waits at most 100 × 50 ms, about five seconds. The sleep gives the background thread
        // real time, and idle() runs whatever it posted to the main thread. If nothing starts in
        // time, chooser stays null and the next line throws.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        Uri uri = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // getUriForFile has checked the file against the provider's paths; the test reads the file itself.
        assertEquals(activity.getPackageName() + ".fileprovider", uri.getAuthority());
        // The file is looked up in cache/shared/files under the URI's last path segment, so the
        // report must be written there under that name.
        File file = new File(activity.getCacheDir(), "shared/files/" + uri.getLastPathSegment());

        Map<String, String> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            // getNextEntry returns null after the last entry, which ends the loop; each pass reads
            // the current entry's bytes.
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                Streams.copyStream(zip, out, false, true);
                // ISO-8859-1 maps each byte to exactly one char, so binary database bytes come
                // through as text that startsWith can compare.
                entries.put(e.getName(), out.toString("ISO-8859-1"));
            }
        }
        // "SQLite format 3" is the standard header at the start of every SQLite database file.
        assertTrue(entries.get("database.db").startsWith("SQLite format 3"));
        assertTrue(entries.get("settings.xml").contains("name=\"sound_effects\" value=\"false\""));
    }
}

package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import com.mimevel.testing.AppRunner;

import data.Database;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@RunWith(AppRunner.class)
@Config(application = android.app.Application.class)
public class DiagnosticsReportTest {

    @Test
    public void reportMailsZipWithDatabaseAndSettings() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Database.getInstance(activity).getWritableDatabase();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("sound_effects", false).commit();

        DiagnosticsReport report = new DiagnosticsReport(activity);
        report.compose2();
        assertEquals(0, report.send2());

        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        Uri uri = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // getUriForFile has checked the file against the provider's paths; the test reads the file itself.
        assertEquals(activity.getPackageName() + ".fileprovider", uri.getAuthority());
        File file = new File(activity.getCacheDir(), "shared/files/" + uri.getLastPathSegment());

        Map<String, String> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                Streams.copyStream(zip, out, false, true);
                entries.put(e.getName(), out.toString("ISO-8859-1"));
            }
        }
        assertTrue(entries.get("database.db").startsWith("SQLite format 3"));
        assertTrue(entries.get("settings.xml").contains("name=\"sound_effects\" value=\"false\""));
    }
}

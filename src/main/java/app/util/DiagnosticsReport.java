/*
 * Gathers diagnostics for support. compose zips a database copy, the app settings file, a logcat
 * dump and a device report into an in-memory archive. send writes that archive to a cache file and
 * starts an email chooser with it attached. The archive field is the state they share, so send
 * only succeeds after a compose that completed. Each data source passes through collect, so a
 * source that fails becomes a stack-trace text entry instead of aborting the whole zip.
 */
package app.util;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.core2.Strings;
import data.Database;
import logging.Logger;
import logging.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * compose builds a zip in memory. send saves it to the cache and offers it through an email
 * chooser, so compose must run first.
 */
public final class DiagnosticsReport {
    private final Context context;
    /**
     * Null until compose finishes without an IOException; a later compose that fails leaves the
     * previous value in place.
     */
    private byte[] archive;

    public DiagnosticsReport(Context context) {
        this.context = context;
    }

    /**
     * Writes one complete deflated entry stamped with the current time. putNextEntry must come
     * before write, and closeEntry must follow before the next entry starts.
     */
    private void writeEntry(ZipOutputStream zipOutputStream, String name, byte[] data)
            throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setMethod(ZipEntry.DEFLATED);
        entry.setSize(data.length);
        entry.setTime(System.currentTimeMillis());
        zipOutputStream.putNextEntry(entry);
        zipOutputStream.write(data);
        zipOutputStream.closeEntry();
    }

    private byte[] dumpDatabase() throws IOException {
        // Closes the shared database instance before its file is read from the database path.
        Database.getInstance(context).close();
        File databaseFile = context.getDatabasePath("mimevel2.db");
        return Streams.readAll(new FileInputStream(databaseFile));
    }

    private byte[] captureLogcat() throws IOException {
        // -d dumps the current log buffer and exits, so reading the output comes to an end;
        // threadtime adds date, time and thread ids to each line.
        String[] args = new String[]{"logcat", "-d", "-v", "threadtime"};
        Process process = Runtime.getRuntime().exec(args);
        return Streams.readAll(process.getInputStream());
    }

    private byte[] readSettings() throws IOException {
        File sharedPrefsDir = new File(ContextCompat.getDataDir(context), "shared_prefs");
        // Default shared preferences live in <package>_preferences.xml under the app's
        // shared_prefs directory.
        File settingsFile = new File(sharedPrefsDir, context.getPackageName() + "_preferences.xml");
        return Streams.readAll(new FileInputStream(settingsFile));
    }

    private byte[] systemInfo() {
        StringWriter writer = new StringWriter();
        printDeviceInfo(new PrintWriter(writer));
        return writer.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Collects a diagnostics file.
     * <p>
     * In case the call to {@link Callable#call()} throws an exception, a string description of the
     * exception is returned instead of the return value of the call.
     *
     * @param c the callable that returns the data.
     * @return the result of the callable, or a string description of the exception that
     * {@link Callable#call()} throws.
     */
    private byte[] collect(Callable<byte[]> c) {
        // Any exception, checked or not, is caught so that compose can still write an entry, with
        // the trace text as its content.
        try {
            return c.call();
        } catch (Exception e) {
            e.printStackTrace();
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            return writer.toString().getBytes(StandardCharsets.UTF_8);
        }
    }

    /*
     * Saves the attachment to the caches directory and returns an Uri to be used as email
     * attachment.
     */
    private Uri saveAttachment() {
        File cacheSubdir = new File(context.getCacheDir(), "shared/files");
        // Fails only when the directory is absent and cannot be created; an existing directory
        // passes.
        if (!cacheSubdir.isDirectory() && !cacheSubdir.mkdirs()) {
            LOG.warn("Error creating directory {}", cacheSubdir);
            return null;
        }
        File cacheFile = new File(cacheSubdir, "diagnostics.zip");
        // Removes any archive from an earlier send, so a failed copy cannot leave an old file
        // behind to be shared.
        cacheFile.delete();

        try {
            Streams.copy(new ByteArrayInputStream(archive), new FileOutputStream(cacheFile));
        } catch (IOException ex) {
            LOG.error("Error saving system info", ex);
            cacheFile.delete();
            return null;
        }

        // Guards against a copy that threw nothing yet left no regular file.
        if (!cacheFile.isFile()) {
            LOG.info("Archive could not be saved");
            return null;
        }

        // FileProvider resolves the file against a provider registered under this authority. The
        // email app receives the URI it returns instead of a raw path.
        String authority = context.getPackageName() + ".fileprovider";
        return FileProvider.getUriForFile(context, authority, cacheFile);
    }

    private void printField(PrintWriter p, String fieldName, Object fieldValue) {
        p.println(fieldName + ": " + (fieldValue == null ? "<null>" : fieldValue.toString()));
    }

    /**
     * Looks up each public field by name and prints it as SimpleName.field: value. A null obj
     * selects static fields and a non-null obj selects instance fields. A name that does not
     * exist, does not match that kind or cannot be read is skipped silently, so the list can name
     * fields that are absent on some platform levels.
     */
    private void printFields(PrintWriter p, Class clazz, Object obj, String... fieldNames) {
        String prefix = clazz.getSimpleName() + ".";
        for (String name : fieldNames) {
            try {
                Field field = clazz.getField(name);
                if (obj != null && Modifier.isStatic(field.getModifiers()))
                    continue;
                if (obj == null && !Modifier.isStatic(field.getModifiers()))
                    continue;
                Object value = field.get(obj);
                printField(p, prefix + field.getName(), value);
            } catch (Exception ex) {
                // ignore
            }
        }
    }

    private void printStaticFields(PrintWriter p, Class clazz, String... fieldNames) {
        printFields(p, clazz, null, fieldNames);
    }

    private void printInstanceFields(PrintWriter p, Object obj, String... fieldNames) {
        printFields(p, obj.getClass(), obj, fieldNames);
    }

    /**
     * Report layout: package and version lines, then Build fields, Build.VERSION fields,
     * Configuration and DisplayMetrics, with a blank line after each group except the last.
     */
    private void printDeviceInfo(PrintWriter p) {
        p.println(context.getPackageName());
        p.println("Version code: " + AppInfo.getVersionCode(context));
        p.println("Version name: " + AppInfo.getVersionName(context));
        p.println();

        String[] buildFields = new String[]{"BOARD", "BRAND", "CPU_ABI", "CPU_ABI2",
                "DEVICE", "DISPLAY", "MANUFACTURER", "MODEL", "PRODUCT",};
        printStaticFields(p, Build.class, buildFields);
        p.println();

        String[] versionFields = new String[]{"CODENAME", "RELEASE", "SDK_INT"};
        printStaticFields(p, Build.VERSION.class, versionFields);
        p.println();

        Resources resources = context.getResources();

        String[] configFields = new String[]{"densityDpi", "fontScale", "hardKeyboardHidden",
                "keyboard", "keyboardHidden", "locale", "mcc", "mnc", "navigation",
                "navigationHidden", "orientation", "screenHeightDp", "screenLayout",
                "screenWidthDp", "smallestScreenWidthDp", "touchscreen", "uiMode"};
        printInstanceFields(p, resources.getConfiguration(), configFields);
        p.println();

        String[] metricsFields = new String[]{"density", "densityDpi", "heightPixels",
                "scaledDensity", "widthPixels", "xdpi", "ydpi",};
        printInstanceFields(p, resources.getDisplayMetrics(), metricsFields);
    }

    private static final Logger LOG = LoggerFactory.getLogger("Diagnostics");

    public void compose() {
        LOG.debug("compose()");

        ByteArrayOutputStream archiveStream = new ByteArrayOutputStream();
        try {
            // The zip stream must be closed before toByteArray, because closing writes the
            // remaining zip data; taking the bytes inside the try would give an incomplete
            // archive.
            try (ZipOutputStream zipOutputStream = new ZipOutputStream(archiveStream)) {
                // Each source goes through collect, so these calls only throw for zip write
                // errors.
                writeEntry(zipOutputStream, "database.db", collect(this::dumpDatabase));
                writeEntry(zipOutputStream, "settings.xml", collect(this::readSettings));
                writeEntry(zipOutputStream, "logcat.txt", collect(this::captureLogcat));
                writeEntry(zipOutputStream, "system-info.txt", collect(this::systemInfo));
            }
            archive = archiveStream.toByteArray();
        } catch (IOException ex) {
            LOG.error("Error creating diagnostics", ex);
        }
    }

    /**
     * Returns 0 once the chooser is started, or a string resource id that describes why nothing
     * was sent.
     */
    public int send() {
        LOG.debug("send()");

        if (archive == null) {
            LOG.info("Archive does not exist");
            return Strings.errorNoArchive;
        }
        Uri uri = saveAttachment();
        if (uri == null) {
            LOG.info("Failed to save attachment");
            return Strings.errorSaveAttachment;
        }

        String appName = context.getString(Strings.appName);
        String[] to = new String[]{appName + " Support <support@puzzles.example>"};
        String text = appName + " version " + AppInfo.getVersionName(context);

        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; recipient,
        // subject and body travel as extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Diagnostics information");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant, together with ClipData carrying the same URI, lets the chosen app open
        // the attachment content.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setClipData(ClipData.newUri(context.getContentResolver(), null, uri));
        context.startActivity(Intent.createChooser(intent, context.getString(Strings.chooserTitle)));

        return 0;
    }
}

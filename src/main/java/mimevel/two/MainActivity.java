/*
 * Main menu screen with buttons to resume a saved game, choose a new game or open settings, plus
 * an about dialog in the options menu. On a fresh launch it increments the launch count, resets
 * the session and may offer one hint based on that count. It keeps a snapshot of the settings and
 * restarts itself when the settings differ, checked on each resume and after the settings screen
 * returns. A restart carries EXTRA_RESTART, and a recreation after a configuration change sees a
 * retained instance; either one skips the fresh-launch steps.
 */
package mimevel.two;

import mimevel.two.app.BaseActivity;
import mimevel.two.db.GameDatabase;
import mimevel.two.db.SessionReset;
import mimevel.two.hint.Hint;
import mimevel.two.hint.HintManager;
import mimevel.two.util.ActivityLogger;
import mimevel.two.util.AppInfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.mimevel.R;

import java.util.Map;

public class MainActivity extends BaseActivity {
    private static final String className = MainActivity.class.getName();

    private GameDatabase gameStore;
    private HintManager hints;

    private Button resumeGameButton;
    private Button selectNewGameButton;
    private Button settingsButton;

    /**
     * Settings as they were at creation; any later difference triggers restartActivity.
     */
    private Map settingsSnapshot;

    public MainActivity() {
        super(R.layout.main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settingsSnapshot = Settings.snapshot();
        boolean isReturningFromSettingsChange = getIntent().getBooleanExtra(IntentExtras.EXTRA_RESTART, false);

        // A recreation after a configuration change sees the Boolean from
        // onRetainNonConfigurationInstance, and a restart carries EXTRA_RESTART, so only a fresh
        // launch counts as startup.
        boolean isStartupFlow = !isReturningFromSettingsChange && (getLastNonConfigurationInstance() == null);

        // The count increases only on startup, so rotations and settings restarts neither add to
        // it nor run the session reset.
        int ratingCount = isStartupFlow ? Settings.incrementLaunchCount() : Settings.getLaunchCount();
        if (isStartupFlow) {
            SessionReset.reset(this);
        }

        gameStore = new GameDatabase(this);

        resumeGameButton = findViewById(R.id.resumeGameButton);
        resumeGameButton.setOnClickListener(view -> openResumeGame());
        selectNewGameButton = findViewById(R.id.selectNewGameButton);
        selectNewGameButton.setOnClickListener(view -> openNewGame());
        settingsButton = findViewById(R.id.settingsButton);
        settingsButton.setOnClickListener(view -> openSettings());

        hints = new HintManager(this);
        if (savedInstanceState != null) {
            hints.restoreState(savedInstanceState);
        }

        // A hint is considered only on startup, and only when no hint restored from the saved
        // state is already showing.
        if (isStartupFlow && !hints.isHintShowing()) {
            maybeShowRating(ratingCount);
        }

        ActivityLogger.attach(this);
    }

    // Offers at most one of the two hints, the rating hint taking precedence.
    private void maybeShowRating(int ratingCount) {
        // Conditions are checked left to right, so showHint runs only after the earlier tests
        // pass; at count 30 both modulus tests hold, and the second hint is tried only if the
        // first branch fails, for example when showHint returns false.
        if (canOpenMarket() && ratingCount % 15 == 0 && hints.showHint(Hint.PLEASE_RATE_THIS_GAME)) {
        } else if (isPaidVersionInstalled() && ratingCount % 3 == 0 && hints.showHint(Hint.CLASSIC_INPUT_METHODS)) {
        }
    }

    private boolean canOpenMarket() {
        // True when some installed activity can view this market URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mimevel.two.free"));
        return canHandleIntent(intent);
    }

    private boolean canHandleIntent(Intent intent) {
        return getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    private boolean isPaidVersionInstalled() {
        boolean isInstalled = false;
        try {
            // getPackageInfo throws NameNotFoundException when no package has this fixed name,
            // which leaves the result false.
            getPackageManager().getPackageInfo("com.googlecode.mimevel", 0);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            // The package is not installed.
        }
        return isInstalled;
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Any non-null value works here; it only marks the next onCreate as a configuration
        // change.
        return Boolean.TRUE;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The resume button is enabled only while saved games exist, and this is checked again
        // each time the activity returns.
        boolean hasSavedGame = gameStore.hasSavedGames();
        resumeGameButton.setEnabled(hasSavedGame);

        // Catches settings changes even when no activity result arrives.
        if (!Settings.snapshot().equals(settingsSnapshot)) {
            restartActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gameStore != null) {
            gameStore.close();
        }
        hints.release();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        hints.saveState(outState);
    }

    void openResumeGame() {
        startActivity(new Intent(this, ResumeGameActivity.class));
    }

    void openNewGame() {
        startActivity(new Intent(this, NewGameActivity.class));
    }

    void openSettings() {
        // Request code 0 is the code that onActivityResult checks.
        startActivityForResult(new Intent(this, SettingsActivity.class), 0);
    }

    private static final int MENU_ABOUT = 1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_ABOUT, 0, getAboutTitle()).setIcon(R.drawable.ic_menu_info_details);
        return super.onCreateOptionsMenu(menu);
    }

    private String getAboutTitle() {
        Resources res = getResources();
        return res.getString(R.string.menu_about, res.getString(R.string.app_name));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ABOUT:
                showAboutDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    void showAboutDialog() {
        showDialog(DIALOG_ABOUT);
    }

    private static final int DIALOG_ABOUT = 0;

    /**
     * Managed dialog: it is created once per id, and onPrepareDialog runs before each showing.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_ABOUT:
                dialog = createAboutDialog();
                break;
            default:
                dialog = null;
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case DIALOG_ABOUT:
                configureAboutDialog((AlertDialog) dialog);
                break;
        }
    }

    private Dialog createAboutDialog() {
        Resources res = getResources();
        String appName = res.getString(R.string.app_name);
        // The about text is an HTML string formatted with the app name and version name.
        Spanned aboutInfo = Html.fromHtml(res.getString(R.string.about_text, appName, AppInfo.getVersionName()));
        String title = res.getString(R.string.dialog_title_about, appName);

        AlertDialog dialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_dialog_info).setTitle(title)
                .setMessage(aboutInfo).setPositiveButton(android.R.string.ok, null).create();
        dialog.setCanceledOnTouchOutside(false);
        DialogStyler.style(dialog);
        // Builds the message view now, as a device does before onPrepareDialog; a second create is a no-op.
        dialog.create();

        return dialog;
    }

    private void configureAboutDialog(AlertDialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // Makes links in the HTML message clickable; this needs the message view that the earlier
        // create call built.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setTextColor(getResources().getColorStateList(android.R.color.primary_text_dark_nodisable));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                restartIfSettingsChanged();
                break;
        }
    }

    private void restartIfSettingsChanged() {
        if (!Settings.snapshot().equals(settingsSnapshot)) {
            restartActivity();
        }
    }

    private void restartActivity() {
        // The new instance carries EXTRA_RESTART, so its onCreate skips the startup steps, and
        // finish removes this instance.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(IntentExtras.EXTRA_RESTART, true);
        startActivity(intent);
        finish();
    }
}

/*
 * String resource ids, grouped by use: the app and its dialogs, the game screens and status
 * messages, the puzzle variant names, elapsed-time phrases, and preference texts. Several fields
 * share one resource, so editing that resource changes the text for every field that names it.
 */
package app.core2;

import com.mimevel.R;

/**
 * String resources of the screens, dialogs and messages.
 */
public abstract class Strings {

    /**
     * The app name and the texts of the about, legal and diagnostics dialogs, including the
     * chooser title and the two diagnostics error messages.
     */
    public static final int appName = R.string.app_name;
    public static final int aboutTitle = R.string.dialog_title_about;
    public static final int aboutText = R.string.about_message;
    public static final int legalNotice = R.string.legal_notice;
    /**
     * OK and defaultAction both point to R.string.ok.
     */
    public static final int OK = R.string.ok;
    public static final int defaultAction = R.string.ok;
    /**
     * dialogClose and upgrade_close share R.string.close. The later and never-ask strings are
     * likewise shared by the upgrade fields and the mimevel3 fields.
     */
    public static final int dialogClose = R.string.close;
    public static final int hint_dismiss = R.string.hint_dismiss;
    public static final int colorThemeTitle = R.string.color_theme_title;
    public static final int diagnosticsTitle = R.string.diagnostics_title;
    public static final int diagnosticsMessage = R.string.diagnostics_message;
    public static final int diagnosticsSend = R.string.diagnostics_send;
    public static final int chooserTitle = R.string.diagnostics_chooser_title;
    public static final int errorNoArchive = R.string.diagnostics_error_no_archive;
    public static final int errorSaveAttachment = R.string.diagnostics_error_save;
    /**
     * adFreeMessage and adFreeAction point to the update_downloaded and update_restart strings.
     */
    public static final int adFreeMessage = R.string.update_downloaded;
    public static final int adFreeAction = R.string.update_restart;
    /**
     * The upgrade prompt has a title, a message, and buy, close, later and never-ask labels; the
     * mimevel3 fields below have the same shape, with an open label in place of buy.
     */
    public static final int upgrade_title = R.string.upgrade_title;
    public static final int upgrade_message = R.string.upgrade_message;
    public static final int upgrade_buy = R.string.upgrade_buy;
    public static final int upgrade_close = R.string.close;
    public static final int upgrade_later = R.string.later;
    public static final int upgrade_never = R.string.never_ask;
    public static final int mimevel3Title = R.string.mimevel3_title;
    public static final int mimevel3Message = R.string.mimevel3_message;
    public static final int mimevel3Open = R.string.mimevel3_open;
    public static final int mimevel3Later = R.string.later;
    public static final int mimevel3Never = R.string.never_ask;

    /**
     * Screen titles, next-game messages, the start and source confirmation dialogs, action labels
     * and status lines of the game screens.
     */
    public static final int newGameTitle = R.string.new_game_title;
    public static final int puzzleListTitle = R.string.puzzle_list_title;
    public static final int summaryScreenTitle = R.string.summary_title;
    /**
     * noNextGameMessage and noNextGame are the same resource, as are unsolvedGameMessage and
     * nextGameNotStarted.
     */
    public static final int noNextGameMessage = R.string.no_next_game;
    public static final int noNextGame = R.string.no_next_game;
    public static final int unsolvedGameMessage = R.string.next_game_unsolved;
    public static final int nextGameNotStarted = R.string.next_game_unsolved;
    public static final int startDialogTitle = R.string.new_game_confirm_title;
    public static final int startDialogMessage = R.string.new_game_confirm_message;
    public static final int sourceDialogTitle = R.string.restart_set_title;
    public static final int sourceDialogMessage = R.string.restart_set_message;
    /**
     * Labels for the new game, resume and start actions.
     */
    public static final int action_new_game = R.string.action_new_game;
    public static final int action_resume = R.string.action_resume;
    public static final int action_start = R.string.action_start;
    public static final int restore_failed = R.string.restore_failed;
    public static final int congrats_message = R.string.congrats_message;
    /**
     * One status per check outcome, with separate one and many forms for incorrect entries and for
     * illogical entries.
     */
    public static final int status_not_started = R.string.status_not_started;
    public static final int status_check_failed = R.string.status_check_failed;
    public static final int status_no_errors = R.string.status_no_errors;
    public static final int status_one_incorrect = R.string.status_one_incorrect;
    public static final int status_many_incorrect = R.string.status_many_incorrect;
    public static final int status_one_illogical = R.string.status_one_illogical;
    public static final int status_many_illogical = R.string.status_many_illogical;
    public static final int status_not_solved = R.string.status_not_solved;

    /**
     * Sixteen variant names: eight rule sets, each in a standard and a squiggly form, listed in
     * the same order for both.
     */
    public static final int standard = R.string.variant_standard;
    public static final int standardX = R.string.variant_standard_x;
    public static final int standardHyper = R.string.variant_standard_hyper;
    public static final int standardPercent = R.string.variant_standard_percent;
    public static final int standardColor = R.string.variant_standard_color;
    public static final int standardCenterDot = R.string.variant_standard_center_dot;
    public static final int standardAsterisk = R.string.variant_standard_asterisk;
    public static final int standardGirandola = R.string.variant_standard_girandola;
    public static final int squiggly = R.string.variant_squiggly;
    public static final int squigglyX = R.string.variant_squiggly_x;
    public static final int squigglyHyper = R.string.variant_squiggly_hyper;
    public static final int squigglyPercent = R.string.variant_squiggly_percent;
    public static final int squigglyColor = R.string.variant_squiggly_color;
    public static final int squigglyCenterDot = R.string.variant_squiggly_center_dot;
    public static final int squigglyAsterisk = R.string.variant_squiggly_asterisk;
    public static final int squigglyGirandola = R.string.variant_squiggly_girandola;

    /**
     * Elapsed-time phrases from none through weeks, with separate singular forms and a distinct
     * two-days form.
     */
    public static final int elapsedNone = R.string.elapsed_none;
    public static final int elapsedOneMinute = R.string.elapsed_one_minute;
    public static final int elapsedMinutes = R.string.elapsed_minutes;
    public static final int elapsedOneHour = R.string.elapsed_one_hour;
    public static final int elapsedHours = R.string.elapsed_hours;
    public static final int elapsedOneDay = R.string.elapsed_one_day;
    public static final int elapsedTwoDays = R.string.elapsed_two_days;
    public static final int elapsedDays = R.string.elapsed_days;
    public static final int elapsedOneWeek = R.string.elapsed_one_week;
    public static final int elapsedWeeks = R.string.elapsed_weeks;

    /**
     * Preference section names, the list summary format, the hints reset text, the consent prompt
     * and the purchase result messages.
     */
    public static final int PREFS_MAIN = R.string.prefs_main;
    public static final int PREFS_LOOK_AND_FEEL = R.string.prefs_look_and_feel;
    public static final int PREFS_CONTROLS = R.string.prefs_controls;
    public static final int PREFS_ASSISTANCE = R.string.prefs_assistance;
    public static final int PREFS_HINTS = R.string.prefs_hints;
    public static final int PREFS_ADS = R.string.prefs_ads;
    public static final int LIST_SUMMARY_FORMAT = R.string.summary_list_preference;
    public static final int HINTS_RESET = R.string.hints_reset;
    public static final int CONSENT_PROMPT = R.string.consent_prompt;
    public static final int PURCHASE_PENDING = R.string.purchase_pending;
    public static final int AD_FREE_PURCHASED = R.string.purchase_ad_free;
    public static final int PURCHASE_FAILED = R.string.purchase_failed;
    public static final int publicKey = R.string.publicKey;
}

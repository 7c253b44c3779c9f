/*
 * Checks which sounds AnalyticsEvents plays, read from Robolectric's ShadowSoundPool over the
 * SoundPool that SoundManager holds. setUp loads the sounds and clears the play record.
 * setSoundEffects writes the sound_effects preference and passes AppSettings' reading of it to
 * AnalyticsEvents, so the preference key is covered too.
 */
package app.core2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;

import androidx.preference.PreferenceManager;

import app.sound.SoundManager;

import com.mimevel.testing.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppRunner.class)
public class AnalyticsEventsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ShadowSoundPool pool;

    @Before
    public void setUp() {
        AnalyticsEvents.initSounds(context);
        // soundPool is a private field of SoundManager read by reflection, so renaming that field
        // breaks these tests.
        pool = shadowOf((SoundPool) ReflectionHelpers.getField(SoundManager.getInstance(context), "soundPool"));
        // Each test starts with an empty record of played sounds.
        pool.clearPlayed();
    }

    // The settings screen stores the switch; MainActivity hands it to AnalyticsEvents.
    private void setSoundEffects(boolean on) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("sound_effects", on).commit();
        // The switch is read back through AppSettings rather than passed directly, so a wrong key
        // or default would show up here.
        AnalyticsEvents.setSoundsEnabled(AppSettings.getInstance(context).isSoundEffects());
    }

    @Test
    public void aTapThatChangesTheBoardPlaysTheMoveSoundInPlaceOfTheTapSound() {
        setSoundEffects(true);
        // A tap that changes the board: the move sound replaces the tap sound within the tap's scope.
        AnalyticsEvents.pushScope();
        AnalyticsEvents.sendBoardTapWithClue(false);
        AnalyticsEvents.sendPuzzleModified();
        // The assertions run after the scope has closed and check the outcome of the whole tap.
        AnalyticsEvents.endScope();

        assertTrue(pool.wasResourcePlayed(SoundIds.puzzleModified));
        assertFalse(pool.wasResourcePlayed(SoundIds.tapClue));
    }

    @Test
    public void soundOffPlaysNothing() {
        // With sound off, three different kinds of event must all stay silent.
        setSoundEffects(false);
        AnalyticsEvents.sendPuzzleModified();
        AnalyticsEvents.sendPuzzleSolved();
        AnalyticsEvents.sendButtonClick();

        assertFalse(pool.wasResourcePlayed(SoundIds.puzzleModified));
        assertFalse(pool.wasResourcePlayed(SoundIds.puzzleSolved));
        assertFalse(pool.wasResourcePlayed(SoundIds.buttonClick));
    }
}

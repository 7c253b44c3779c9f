/*
 * Plays named groups of sounds through one shared SoundPool. defineSounds binds a key to a set of
 * SoundParams and preloads each resource, caching resource id to sample id so each is loaded once.
 * play either sounds a group at once or, while scopes are open, only records the key; the
 * outermost endScope then plays the last key recorded. Master volume and the enabled flag are
 * checked at play time, after the key has been validated.
 */
package app.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.Objects;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SoundManager {

    private static SoundManager instance;

    private static final logging.Logger log = logging.LoggerFactory.getLogger("SoundManager");

    private final Context context;

    private final SoundPool soundPool;

    /**
     * soundSets maps a key to its Set of SoundParams; loadedSampleIds maps a resource id to the
     * sample id SoundPool returned for it.
     */
    private final Map soundSets = new HashMap<>();
    private final Map loadedSampleIds = new HashMap<>();

    /**
     * Open scopes in order, innermost last; play and endScope work only on the last one.
     */
    private final Deque scopes = new ArrayDeque<>();

    private boolean enabled = true;

    /**
     * Linear gain from 0 to 1 multiplied into every channel volume; 1 means 0 dB.
     */
    private float volume = 1f;

    private SoundManager(Context context) {
        this.context = context;

        // Up to 16 sounds can play at the same time.
        soundPool = createSoundPool(16);

        soundPool.setOnLoadCompleteListener(SoundManager::onLoadComplete);
    }

    public static Integer loadSampleOf(SoundManager soundManager, Integer sampleId) {
        return soundManager.loadSample(sampleId);
    }

    private SoundPool createSoundPool(int maxStreams) {
        AudioAttributes attributes = new AudioAttributes.Builder()
                                                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                                        .setUsage(AudioAttributes.USAGE_MEDIA)
                                                        .build();

        return new SoundPool.Builder().setMaxStreams(maxStreams)
                                      .setAudioAttributes(attributes)
                                      .build();
    }

    /**
     * Turns a non-positive decibel value into linear gain: 0 dB gives 1, -6 dB about 0.501, -20 dB
     * gives 0.1. Positive values throw, so the gain never exceeds 1.
     */
    static float decibelsToAmplitude(float db) {
        if (db > 0f) throw new IllegalArgumentException();

        return (float) Math.pow(10, db / 20);
    }

    public static SoundManager getInstance(Context context) {
        // The application context is kept, and contexts passed on later calls are ignored.
        if (instance == null) instance = new SoundManager(context.getApplicationContext());

        return instance;
    }

    private Integer loadSample(Integer resId) {
        // SoundPool loads asynchronously at priority 1; the returned sample id is valid at once,
        // and completion is reported to onLoadComplete.
        return soundPool.load(context, resId, 1);
    }

    private static void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        log.debug("Load complete: sample id={}, status={}", sampleId, status);
    }

    private int getOrLoadSampleId(int resId) {
        // loadSample runs only for a resource id not yet cached, so repeated ids reuse one sample.
        return (int) loadedSampleIds.computeIfAbsent(resId, new SampleLoader(this));
    }

    private void playGroup(Object key) {
        if (key == null) return;

        Set soundSet = (Set) soundSets.get(key);

        // An undefined key throws even when sound is disabled, since this check comes before the
        // enabled check.
        if (soundSet == null) throw new IllegalArgumentException("Undefined: " + key);

        if (!enabled || volume == 0f) return;

        for (SoundParams params : (Set<SoundParams>) soundSet) {
            int sampleId = getOrLoadSampleId(params.resId);

            float volumeLeft = params.leftVolume;

            // Each channel is scaled by the master gain, e.g. params left 0.5 with master -20 dB
            // (0.1) plays at 0.05.
            volumeLeft *= volume;

            float volumeRight = params.rightVolume;

            volumeRight *= volume;

            soundPool.play(sampleId, volumeLeft, volumeRight, params.priority, params.loop, params.rate);
        }
    }

    public void popScope() {
        // Discards the innermost scope without playing its key; throws NoSuchElementException when
        // no scope is open.
        scopes.removeLast();
    }

    public void defineSound(Object key, int resId) {
        defineSounds(key, Collections.singleton(SoundParams.create(resId)));
    }

    public void defineSoundParams(Object key, SoundParams soundParams) {
        defineSounds(key, Collections.singleton(soundParams));
    }

    public void defineSounds(Object key, Set soundParams) {
        // Redefining a key with an equal set is a no-op; a different set throws.
        if (soundSets.containsKey(key)) {
            if (!((Set) soundSets.get(key)).equals(soundParams)) throw new IllegalArgumentException(
                    "Already defined: " + key);

            return;
        }

        soundSets.put(key, soundParams);

        // Preloads every resource now so samples are likely ready before the first play.
        for (SoundParams params : (Set<SoundParams>) soundParams) {
            getOrLoadSampleId(params.resId);
        }
    }

    public void pushScope() {
        scopes.add(new Scope());
    }

    public void endScope() {
        // Must pair with an earlier pushScope; removeLast throws when no scope is open.
        Scope scope = (Scope) scopes.removeLast();

        if (scopes.isEmpty()) {
            if (scope.key != null) playGroup(scope.key);
        }
        else {
            ((Scope) Objects.requireNonNull(scopes.peekLast())).key = scope.key;
        }
    }

    public void play(Object key) {
        if (scopes.isEmpty()) playGroup(key);
        else ((Scope) Objects.requireNonNull(scopes.peekLast())).key = key;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVolumeDb(float volumeDb) {
        // Positive values throw, so volume stays between 0 and 1; zero makes playGroup skip
        // playback.
        volume = decibelsToAmplitude(volumeDb);
    }

    // Holds the last key requested while this scope is open; it is played when the outermost scope ends.
    private static final class Scope {

        Object key;
    }
}

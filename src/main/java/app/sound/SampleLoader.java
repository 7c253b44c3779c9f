/*
 * Adapts a SoundManager to Function so it can be passed to computeIfAbsent, turning a resource id
 * into a SoundPool sample id.
 */
package app.sound;

import java.util.function.Function;

public final class SampleLoader implements Function<Integer, Integer> {

    public final SoundManager soundManager;

    public SampleLoader(SoundManager soundManager) {
        this.soundManager = soundManager;
    }

    @Override
    public final Integer apply(Integer resId) {
        // Goes through the static helper because loadSample is private to SoundManager.
        return SoundManager.loadSampleOf(soundManager, resId);
    }
}

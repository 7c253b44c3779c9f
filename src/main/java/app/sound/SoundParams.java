/*
 * Holds immutable playback settings for one raw resource, made through a Builder that starts from
 * defaults. Equality compares all six fields while the hash uses only resId, which stays
 * consistent because equal objects share a resId. SoundManager stores these in sets as group
 * members.
 */
package app.sound;

public final class SoundParams {

    final int resId;
    final int priority;
    final float leftVolume;
    final float rightVolume;
    final int loop;
    final float rate;

    public static SoundParams.Builder newBuilder(int resId) {
        return new SoundParams.Builder(resId);
    }

    /**
     * Uses every builder default: priority 1000, full volume on both channels, loop 0 and rate 1.
     */
    public static SoundParams create(int resId) {
        return new SoundParams.Builder(resId).build();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SoundParams that = (SoundParams) o;

        if (resId != that.resId) return false;
        if (priority != that.priority) return false;
        if (Float.compare(that.leftVolume, leftVolume) != 0) return false;
        if (Float.compare(that.rightVolume, rightVolume) != 0) return false;
        if (loop != that.loop) return false;
        return Float.compare(that.rate, rate) == 0;
    }

    @Override
    public int hashCode() {
        // Params differing only in volume, pitch or priority share a hash but stay unequal.
        return resId;
    }

    private SoundParams(SoundParams.Builder builder) {
        resId = builder.resId;
        priority = builder.priority;
        leftVolume = builder.leftVolume;
        rightVolume = builder.rightVolume;
        loop = builder.loop;
        rate = builder.rate;
    }

    public static final class Builder {

        private final int resId;

        private int priority = 1000;
        private float leftVolume = 1f;
        private float rightVolume = 1f;
        private int loop = 0;
        private float rate = 1f;

        public SoundParams build() {
            return new SoundParams(this);
        }

        /**
         * Only the left channel changes here; setVolumeDb copies it to the right.
         */
        public SoundParams.Builder setLeftVolumeDb(float db) {
            leftVolume = SoundManager.decibelsToAmplitude(db);

            return this;
        }

        public SoundParams.Builder setPitchSemitones(float semitones) {
            if (semitones < -12f || semitones > 12f) throw new IllegalArgumentException();

            // One octave either way maps to SoundPool's 0.5 to 2 rate range: +12 gives 2, -12
            // gives 0.5, +7 about 1.498.
            rate = (float) Math.pow(2, semitones / 12.0);

            if (rate < 0.5f || rate > 2f) throw new AssertionError();

            return this;
        }

        public SoundParams.Builder setVolumeDb(float db) {
            setLeftVolumeDb(db);

            // Copies the gain just computed for the left, so both channels match; this must follow
            // setLeftVolumeDb.
            rightVolume = leftVolume;

            return this;
        }

        /**
         * Private, so builders come only from newBuilder or create, each fixing the resource id.
         */
        private Builder(int resId) {
            this.resId = resId;
        }
    }
}

/*
 * Relays playback events to a PlaybackController.Callbacks, where each of the five overrides calls
 * the same-named method with the same argument.
 */
package app.ads.client;

import mobileads.PlaybackController;

public final class AdEventDelegate extends AdEventCallbackBase {
    /**
     * Set once in the constructor. A null callback would make every event throw
     * NullPointerException.
     */
    private final PlaybackController.Callbacks callback;

    public AdEventDelegate(PlaybackController.Callbacks callback) {
        this.callback = callback;
    }

    @Override
    public final void onMuteChanged(boolean muted) {
        this.callback.onMuteChanged(muted);
    }

    @Override
    public final void onPlaybackStarted() {
        this.callback.onPlaybackStarted();
    }

    @Override
    public final void onPlaybackPaused() {
        this.callback.onPlaybackPaused();
    }

    @Override
    public final void onPlaybackResumed() {
        this.callback.onPlaybackResumed();
    }

    @Override
    public final void onPlaybackStopped() {
        this.callback.onPlaybackStopped();
    }
}

package flow;

/**
 * Whether a transition navigates backward or forward.
 */
public enum Direction {
    /**
     * Navigating forward, as when pushing, replacing or resetting.
     */
    FORWARD,
    /**
     * Navigating backward, as when going back.
     */
    BACKWARD
}

package flow;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import logging.LoggerFactory;
import logging.Logger;

/**
 * Keeps the back stack and turns each navigation into a Transition for the listener. All calls
 * that dispatch must come from the thread that built this object.
 */
public class FlowManager {

    public interface Listener {
        /**
         * Issued for every navigation from one location to another. During a bulk operation the
         * queued transitions are collapsed into a single transition from the first saved
         * location to the last opened one.
         */
        void onTransition(Transition transition);

        /**
         * Issued when state is saved, with the top location and its state bundle.
         */
        void onSaveState(Location location, Bundle state);
    }

    private static final Logger log = LoggerFactory.getLogger("FlowManager");

    private final Listener listener;
    private final Thread thread;

    private BackStack backStack = new BackStack();

    private boolean bulkMode = false;
    private final List<Transition> bulkTransitions = new ArrayList<>();

    public FlowManager(Listener listener) {
        this.listener = listener;
        // dispatch and endBulk throw IllegalStateException when called from any other thread.
        this.thread = Thread.currentThread();
    }

    private void checkThread() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException();
        }
    }

    private void dispatch(Transition transition) {
        // Every transition must open a location. This is checked before the thread check.
        if (transition.getOpenLocation() == null) {
            throw new IllegalStateException();
        }
        checkThread();
        if (bulkMode) {
            // Queued here and delivered as one merged transition by endBulk.
            bulkTransitions.add(transition);
        } else {
            listener.onTransition(transition);
        }
    }

    /**
     * Begins a bulk operation in which the transitions of consecutive operations are collected
     * and delivered as a single {@link Transition} by {@link #endBulk()}.
     *
     * An IllegalStateException will arise from nesting bulk operations.
     */
    public void beginBulk() {
        if (bulkMode) {
            throw new IllegalStateException();
        }
        // endBulk always clears the list, so leftover transitions here are rejected.
        if (!bulkTransitions.isEmpty()) {
            throw new IllegalStateException();
        }
        bulkMode = true;
    }

    /**
     * Is there any history to go back to?
     */
    public boolean canGoBack() {
        return canGoBackBy(1);
    }

    /**
     * Are there at least nCount to go back to?
     */
    public boolean canGoBackBy(int nCount) {
        // Strictly greater, because one entry must remain to open. With size 3, canGoBackBy(2) is
        // true and canGoBackBy(3) is false.
        return backStack.size() > nCount;
    }

    /**
     * Does the back stack hold any location?
     */
    public boolean hasHistory() {
        return backStack.size() > 0;
    }

    /**
     * Ends a bulk operation. Any accumulated transitions will be delivered to the listener,
     * assuming there have been any.
     */
    public void endBulk() {
        if (!bulkMode) {
            throw new IllegalStateException();
        }
        // Merge before clearing, because clear() would empty the list that merge reads.
        Transition merged = Transition.merge(bulkTransitions);
        bulkMode = false;
        bulkTransitions.clear();
        checkThread();
        if (merged != null) {
            listener.onTransition(merged);
        }
    }

    /**
     * Moves back.
     *
     * @throws IllegalStateException if there is nothing to go back to.
     * @see #canGoBack()
     */
    public void goBack() {
        goBackBy(1);
    }

    /**
     * Moves back.
     *
     * @param nCount how many locations to go back.
     * @throws IllegalArgumentException if nCount is less than 1.
     * @throws IllegalStateException if there is nothing to go back to.
     * @see #canGoBackBy(int)
     */
    public void goBackBy(int nCount) {
        log.debug("goBack(n={})", nCount);

        if (nCount < 1) {
            throw new IllegalArgumentException();
        }

        if (!canGoBackBy(nCount)) {
            throw new IllegalStateException("Cannot go back; back stack: " + backStack);
        }

        // Backward transitions carry no save location. The state of the popped entries is
        // discarded.
        Transition transition = new Transition(Direction.BACKWARD);

        for (int i = 0; i < nCount; i++) {
            backStack.pop();
        }

        // Never null here, since canGoBackBy left at least one entry.
        transition.openFrom(backStack.peek());
        dispatch(transition);
    }

    /**
     * Go to the passed location, adding it to top of the backstack.
     */
    public void push(Location location) {
        log.debug("push({})", location);

        Transition transition = new Transition(Direction.FORWARD);
        // Null on an empty stack, in which case the transition has no save location.
        transition.saveFrom(backStack.peek());
        backStack.push(location);
        transition.openFrom(backStack.peek());
        dispatch(transition);
    }

    /**
     * Go to the passed location, replacing the top of the backstack.
     */
    public void replaceTop(Location location) {
        replaceTopWithDirection(location, Direction.FORWARD);
    }

    /**
     * Go to the passed location, replacing the top of the backstack, with a transition of the given
     * direction.
     */
    public void replaceTopWithDirection(Location location, Direction direction) {
        log.debug("replaceTop(location={}, direction={})", location, direction);

        // There must be an entry to pop.
        if (!hasHistory()) {
            throw new IllegalStateException("Cannot replace top; back stack: " + backStack);
        }

        // No saveFrom, so the replaced location's state is never offered for saving.
        Transition transition = new Transition(direction);
        backStack.pop();
        backStack.push(location);
        transition.openFrom(backStack.peek());
        dispatch(transition);
    }

    /**
     * Sets the back stack to the one held by the given {@link Parcelable}, as returned by
     * {@link #saveState()}, and opens its top location if it has one. A null parcelable leaves
     * the back stack unchanged.
     */
    public void restoreState(Parcelable parcelable, ClassLoader loader) {
        log.debug("restoreState()");
        BackStack deserialized = (BackStack) parcelable;
        if (deserialized != null) {
            // The restored stack is adopted as is, not copied.
            backStack = deserialized;
            log.debug("Restored back stack: {}", backStack);
            // An empty restored stack still replaces the current one but dispatches nothing.
            if (!backStack.isEmpty()) {
                Transition transition = new Transition(Direction.FORWARD);
                transition.openFrom(backStack.peek());
                dispatch(transition);
            }
        }
    }

    /**
     * Lets the listener save the top location's state, then returns a copy of the current
     * back stack as a {@link Parcelable}.
     */
    public Parcelable saveState() {
        log.debug("saveState()");
        BackStack.BackStackEntry entry = backStack.peek();
        if (entry != null) {
            // The listener writes into the live top bundle before the copy, so the copy includes
            // that state.
            listener.onSaveState(entry.getLocation(), entry.getState());
        }
        // Copying keeps later navigation from changing the returned value. Each entry's bundle is
        // copied too.
        BackStack serialized = new BackStack(backStack);
        log.debug("Saved back stack: {}", serialized);
        return serialized;
    }

    /**
     * Go to passed location, clearing the rest of the backstack. The new location is considered to
     * be the result of pushing.
     */
    public void resetTo(Location location) {
        log.debug("set({})", location);
        Transition transition = new Transition(Direction.FORWARD);
        // The old entries are dropped without a save location.
        backStack.clear();
        backStack.push(location);
        transition.openFrom(backStack.peek());
        dispatch(transition);
    }

    /**
     * Go through the passed sequence, clearing the existing backstack first. The last location
     * will be current, the rest are below it in the order provided. Direction is considered to
     * be {@link Direction#FORWARD}.
     */
    public void resetToAll(List<Location> newStack) {
        log.debug("set({})", newStack);
        // Rejected before clearing, so the stack is unchanged on failure.
        if (newStack.isEmpty()) {
            throw new IllegalArgumentException();
        }
        Transition transition = new Transition(Direction.FORWARD);
        backStack.clear();

        // The first element ends up at the bottom: [A, B, C] leaves C on top, and C is opened.
        for (Location entry : newStack) {
            backStack.push(entry);
        }

        transition.openFrom(backStack.peek());
        dispatch(transition);
    }

    @Override
    public String toString() {
        return "FlowManager{" +
                "backStack=" + backStack +
                ", bulkMode=" + bulkMode +
                ", bulkTransitions=" + bulkTransitions +
                '}';
    }
}

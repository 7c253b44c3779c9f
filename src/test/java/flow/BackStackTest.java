/*
 * Writes a two-screen BackStack into a Parcel and reads it back through CREATOR. The check covers
 * the screen order, each Location's class, the location's own state and the separate per-entry
 * state.
 */
package flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.mimevel.testing.AppRunner;

import java.util.Iterator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Pure logic: runs without the program's own Application. */
@RunWith(AppRunner.class)
@Config(application = Application.class)
public class BackStackTest {

    public static class Home extends Location {
    }

    /**
     * The puzzle number is kept in the location's own state, not in the stack entry's state.
     */
    public static class Game extends Location {
        public Game(int puzzle) {
            putInt("puzzle", puzzle);
        }
    }

    /** The screen stack survives being saved into a Parcel (process death): order, screens and their state. */
    @Test
    public void parcelRoundTripKeepsOrderScreensAndState() {
        BackStack stack = new BackStack();
        stack.push(new Home());
        // push returns the new entry, whose state is kept apart from the location's.
        stack.push(new Game(7)).getState().putString("scroll", "row 4");

        Parcel parcel = Parcel.obtain();
        stack.writeToParcel(parcel, 0);
        // The read position has to return to the start before createFromParcel, or reading would
        // begin at the end of the written data.
        parcel.setDataPosition(0);
        BackStack restored = BackStack.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // toString lists from bottom to top, while iterator() below returns the top first.
        assertEquals("[BackStackTest.Home, BackStackTest.Game]", restored.toString());
        Iterator<BackStack.BackStackEntry> topFirst = restored.iterator();
        BackStack.BackStackEntry top = topFirst.next();
        assertTrue(top.getLocation() instanceof Game);
        assertEquals(7, top.getLocation().getState().getInt("puzzle"));
        assertEquals("row 4", top.getState().getString("scroll"));
        assertTrue(topFirst.next().getLocation() instanceof Home);
        assertEquals(2, restored.size());
    }
}

/*
 * showing tracks the hint on screen and dialog the AlertDialog that shows it. The dismiss listener
 * clears showing, which is what lets the next showHint through. saveState stores the hint's enum
 * name, and restoreState shows that hint again.
 */
package mimevel.two.hint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Shows one hint at a time as a dialog of the activity. The hint on screen survives a
 * recreation through saveState and restoreState.
 */
public class HintManager {
    private static final String STATE_HINT = "mimevel.two.hint.showing";

    private final Activity activity;
    /**
     * Kept so that release can close the dialog without clearing showing.
     */
    private AlertDialog dialog;
    private Hint showing;

    public HintManager(Activity activity) {
        this.activity = activity;
    }

    public boolean isHintShowing() {
        return showing != null;
    }

    /**
     * Shows the hint unless another one is on screen; true when it is shown.
     */
    public boolean showHint(Hint hint) {
        // A second call while a hint is showing is refused, not queued.
        if (showing != null) {
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(hint.messageResId)
                .setNegativeButton(android.R.string.ok, null);
        if (hint.link != null) {
            // Either button closes the dialog, and the dismiss listener then clears showing.
            builder.setPositiveButton(hint.linkButtonResId, (d, which) -> openLink(hint.link));
        }
        showing = hint;
        // The listener clears showing however the dialog closes, by a button or by back.
        dialog = builder.setOnDismissListener(d -> showing = null).show();
        return true;
    }

    private void openLink(String link) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            // Nothing can open the link; the hint just closes.
        }
    }

    public void saveState(Bundle outState) {
        if (showing != null) {
            outState.putString(STATE_HINT, showing.name());
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        // savedInstanceState must be non-null, and a stored name no longer in Hint makes valueOf
        // throw.
        String name = savedInstanceState.getString(STATE_HINT);
        if (name != null) {
            showHint(Hint.valueOf(name));
        }
    }

    /**
     * Closes the hint on screen without forgetting it, so a recreated activity shows it again.
     */
    public void release() {
        if (dialog != null) {
            // Removing the listener first keeps showing set after the dismiss, so saveState still
            // records the hint. It also means showHint keeps refusing on this instance afterwards.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
    }
}

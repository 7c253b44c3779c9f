/*
 * Makes a Toolbar's title and subtitle views fill the available width, once per toolbar. It
 * briefly sets a marker string as title, then subtitle, so fixTextViewWidths can find the child
 * showing it, widen it to MATCH_PARENT, and restore the original text.
 */
package app.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import Y0.TagKeys;

public abstract class ToolbarLayoutFixer {
  public static void applyToolbarFix(Toolbar toolbar) {
    // Any non-null tag, here an empty string, marks the toolbar as handled.
    if (toolbar.getTag(TagKeys.TOOLBAR_FIX) != null) {
      return;
    }
    toolbar.setTag(TagKeys.TOOLBAR_FIX, "");
    CharSequence title = toolbar.getTitle();
    toolbar.setTitle("!!some!!magic!!text!!");
    fixTextViewWidths(toolbar, "!!some!!magic!!text!!");
    toolbar.setTitle(title);
    CharSequence subtitle = toolbar.getSubtitle();
    toolbar.setSubtitle("!!some!!magic!!text!!");
    fixTextViewWidths(toolbar, "!!some!!magic!!text!!");
    toolbar.setSubtitle(subtitle);
  }

  private static void fixTextViewWidths(Toolbar toolbar, String text) {
    for (int i = 0, size = toolbar.getChildCount(); i < size; i++) {
      View child = toolbar.getChildAt(i);
      if (child instanceof AppCompatTextView) {
        AppCompatTextView textView = (AppCompatTextView) child;
        // Matching the marker text tells the title view apart from the subtitle view.
        if (textView.getText().equals(text)) {
          ViewGroup.LayoutParams lp = textView.getLayoutParams();
          lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
          textView.setLayoutParams(lp);
        }
      }
    }
  }
}

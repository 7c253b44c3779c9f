/*
 * Sets icon tint lists on menu items, walking the menu and every nested submenu depth first. The
 * constructor resolves two tint lists from theme attributes once; each item then gets one of them
 * depending on whether it is shown as an action button, so one instance can serve repeated
 * tintMenu calls.
 */
package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.core.view.MenuItemCompat;

import Y0.TooltipAttributes;

public class MenuIconTinter {

  private final ColorStateList enabledTint;
  private final ColorStateList disabledTint;

  /**
   * Missing attributes fall back to white for the enabled tint and a fixed opaque color for the
   * other; the TypedArray is recycled only after both values are read.
   */
  public MenuIconTinter(Context context) {
    TypedArray array = context.obtainStyledAttributes(TooltipAttributes.ATTRS);
    ColorStateList enabledTint = array.getColorStateList(TooltipAttributes.ENABLED_TINT);
    ColorStateList disabledTint = array.getColorStateList(TooltipAttributes.DISABLED_TINT);
    if (enabledTint == null) {
      enabledTint = ColorStateList.valueOf(Color.WHITE);
    }
    if (disabledTint == null) {
      disabledTint = ColorStateList.valueOf(0xFF757575);
    }
    this.enabledTint = enabledTint;
    this.disabledTint = disabledTint;
    array.recycle();
  }

  private void tintItem(MenuItem item) {
    ColorStateList imageTintList = colorFor(item);
    // The comparison is by reference; the tint is set only when getIconTintList returns a different object.
    if (MenuItemCompat.getIconTintList(item) != imageTintList) {
      MenuItemCompat.setIconTintList(item, imageTintList);
    }
    // Submenus are walked whether or not the parent item's tint changed.
    tintSubMenu(item);
  }

  private void tintSubMenu(MenuItem item) {
    if (item.hasSubMenu()) {
      Menu subMenu = item.getSubMenu();
      for (int i = 0, size = subMenu.size(); i < size; i++) {
        // Recursing through tintItem reaches submenus at any depth.
        tintItem(subMenu.getItem(i));
      }
    }
  }

  private ColorStateList colorFor(MenuItem item) {
    return shouldTint(item) ? enabledTint : disabledTint;
  }

  /**
   * Only MenuItemImpl items whose isActionButton() is true get enabledTint; every other MenuItem gets disabledTint.
   */
  private boolean shouldTint(MenuItem item) {
    return item instanceof MenuItemImpl
        && ((MenuItemImpl) item).isActionButton();
  }

  public void tintMenu(Menu menu) {
    for (int i = 0, size = menu.size(); i < size; i++) {
      tintItem(menu.getItem(i));
    }
  }
}

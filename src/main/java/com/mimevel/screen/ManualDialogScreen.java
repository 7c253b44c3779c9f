/*
 * Creates an UpgradePromptDialog location with the manual flag stored in its args.
 */
package com.mimevel.screen;

import app.dialog.SuppliedLocation;

public class ManualDialogScreen extends SuppliedLocation {

  public ManualDialogScreen(boolean manual) {
    super(UpgradePromptDialog::new);
    putBoolean("manual", manual);
  }
}

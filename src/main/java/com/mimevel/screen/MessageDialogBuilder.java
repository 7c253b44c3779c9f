/*
 * Describes a ConfirmDialogFragment whose title, message and action button are resource ids stored
 * as int arguments. The shorter constructors chain to the full one and fill omitted ids with 0.
 * For example, new MessageDialogBuilder(m) stores titleResId 0, messageResId m and
 * actionButtonResId 0.
 */
package com.mimevel.screen;

import app.dialog.SuppliedLocation;

public final class MessageDialogBuilder extends SuppliedLocation {

    public MessageDialogBuilder(int messageResId) {
        this(0, messageResId);
    }

    public MessageDialogBuilder(int titleResId, int messageResId) {
        this(titleResId, messageResId, 0);
    }

    public MessageDialogBuilder(int titleResId, int messageResId, int actionButtonResId) {
        super(ConfirmDialogFragment::new);
        putInt("titleResId", titleResId);
        putInt("messageResId", messageResId);
        putInt("actionButtonResId", actionButtonResId);
    }
}

package com.mimevel.app;

import androidx.lifecycle.LiveData;

import java.util.Objects;

/**
 * Whether a flexible in-app update has been downloaded (InAppUpdateHelper marks it); completeUpdate
 * installs it. Starts as false, so isUpdateDownloaded never sees null from construction.
 */
public final class AdFreeState extends LiveData<Boolean> {
    private final InAppUpdateHelper updateHelper;

    public AdFreeState(InAppUpdateHelper updateHelper) {
        super(false);
        this.updateHelper = updateHelper;
    }

    public void completeUpdate() {
        updateHelper.completeUpdate();
    }

    public Boolean isUpdateDownloaded() {
        return Objects.requireNonNull(super.getValue());
    }

    void markUpdateDownloaded() {
        // Sets the value only on a real change, so observers are not notified again with the same
        // value.
        if (!isUpdateDownloaded()) {
            setValue(true);
        }
    }
}

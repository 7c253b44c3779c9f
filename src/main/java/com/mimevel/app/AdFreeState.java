package com.mimevel.app;

import androidx.lifecycle.LiveData;

import java.util.Objects;

/**
 * Starts as false, so isAdFree never sees null from construction.
 */
public final class AdFreeState extends LiveData<Boolean> {
    private final InAppUpdateHelper purchaseSource;

    public AdFreeState(InAppUpdateHelper purchaseSource) {
        super(false);
        this.purchaseSource =  purchaseSource;
    }

    public void refreshPurchases() {
        purchaseSource.completeUpdate();
    }

    public Boolean isAdFree() {
        return (Boolean) Objects.requireNonNull(super.getValue());
    }

    void markAdFree() {
        // Sets the value only on a real change, so observers are not notified again with the same
        // value.
        if (!isAdFree()) {
            setValue(true);
        }
    }
}

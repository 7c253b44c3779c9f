/*
 * Keeps a single repository that lets lifecycle-bound observers watch purchase changes and per-SKU
 * changes, and pushes fresh live data for each product into the inventory. Observers are
 * registered only on the main thread and stored with their Lifecycle, and a
 * DefaultLifecycleObserver removes each one when its owner is destroyed. The notify methods walk
 * those maps and call back only observers whose lifecycle is at least STARTED. updateLiveData2
 * builds one SkuLiveData per in-app and subscription SKU through the subclass's createLiveData and
 * hands it to the inventory's live data for that SKU.
 */
package com.mimevel.billing;

import android.os.Looper;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import logging.Logger;

abstract class BaseBillingRepository implements BillingObservable {

    /**
     * Holds the repository stored by the constructor; because getAndSet stores the new instance
     * before the null check, the second construction throws.
     */
    private static final AtomicReference<BaseBillingRepository> activeInstance = new AtomicReference<>();

    final BillingInventory inventory;

    private final Logger logger;
    /**
     * Maps a SKU string to its own observer map (SkuObserver to the Lifecycle it was registered
     * with); an inner map is created on the first observeSku for that SKU and stays in place after
     * it empties.
     */
    private final Map skuObservers = new HashMap<>();
    /**
     * Maps each PurchaseObserver to the Lifecycle it was registered with; an observer may appear
     * at most once.
     */
    private final Map lifecycleByObserver = new HashMap<>();

    BaseBillingRepository(Logger logger, BillingInventory inventory) {
        this.logger = logger;

        // The observer maps are plain HashMaps with no locking, so construction and registration
        // are confined to the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException();

        if (activeInstance.getAndSet(this) != null) throw new IllegalStateException("Only one instance allowed");

        inventory.register(this);
        this.inventory = inventory;
    }

    private static Map newHashMap(String name) {
        return new HashMap<>();
    }

    /**
     * A second registration of the same observer throws, and the entry is removed in onDestroy, so
     * the map does not keep an observer whose owner has been destroyed.
     */
    @Override
    public final void observePurchases(LifecycleOwner owner, final PurchaseObserver purchaseObserver) {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException();

        Lifecycle lifecycle = owner.getLifecycle();
        // A lifecycle that is already DESTROYED will not deliver onDestroy to a newly added
        // observer, so registering here would leave the entry in the map for good.
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }

        if (lifecycleByObserver.put(purchaseObserver, lifecycle) != null) {
            throw new IllegalArgumentException("One lifecycle per observer!");
        }

        // Only onDestroy does work; the other overrides just delegate to the interface defaults.
        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onResume(owner);
            }

            @Override
            public void onDestroy(LifecycleOwner owner) {
                lifecycleByObserver.remove(purchaseObserver);
            }

            @Override
            public void onCreate(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onCreate(owner);
            }

            @Override
            public void onPause(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onPause(owner);
            }

            @Override
            public void onStart(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStart(owner);
            }

            @Override
            public void onStop(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStop(owner);
            }
        });
    }

    /**
     * Same registration rules as observePurchases but scoped per SKU, so one observer may watch
     * several SKUs, each with its own entry, while registering it twice for one SKU throws.
     */
    @Override
    public final void observeSku(LifecycleOwner owner, String sku, final SkuObserver observer) {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException();

        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }

        Map observers = getSkuObservers(sku);
        if (observers.put(observer, lifecycle) != null) {
            throw new IllegalArgumentException("One lifecycle and sku per observer!");
        }

        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onResume(owner);
            }

            @Override
            public void onDestroy(LifecycleOwner owner) {
                // Removes from the captured per-SKU map, which is the same object held in
                // skuObservers because getSkuObservers returns the existing map.
                observers.remove(observer);
            }

            @Override
            public void onCreate(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onCreate(owner);
            }

            @Override
            public void onPause(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onPause(owner);
            }

            @Override
            public void onStart(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStart(owner);
            }

            @Override
            public void onStop(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStop(owner);
            }
        });
    }

    private Map getSkuObservers(String sku) {
        // Returns the existing map for sku or creates and stores an empty one, so repeated calls
        // for one SKU share a single map.
        return (Map) skuObservers.computeIfAbsent(sku, key -> newHashMap((String) key));
    }

    /**
     * Calls onSkuChanged on each observer of sku whose lifecycle is STARTED or RESUMED; observers
     * that are only CREATED get nothing for this change. A SKU with no map returns at once.
     */
    final void notifySkuChanged(String sku) {
        Map observers = (Map) this.skuObservers.get(sku);
        if (observers == null) return;

        for (Map.Entry entry : (Set<Map.Entry>) observers.entrySet()) {
            SkuObserver observer = (SkuObserver) entry.getKey();
            Lifecycle lifecycle = (Lifecycle) entry.getValue();
            if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                observer.onSkuChanged();
            }
        }
    }

    /**
     * Passes purchaseOk to every registered purchase observer whose lifecycle is STARTED or
     * RESUMED; stopped observers miss the call.
     */
    final void notifyAllObservers(boolean purchaseOk) {
        for (Map.Entry entry : (Set<Map.Entry>) lifecycleByObserver.entrySet()) {
            PurchaseObserver observer = (PurchaseObserver) entry.getKey();
            Lifecycle lifecycle = (Lifecycle) entry.getValue();
            if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                observer.onPurchasesChanged(purchaseOk);
            }
        }
    }

    /**
     * Subclasses build the live data value for one product; cached is passed through unchanged
     * from updateLiveData2.
     */
    abstract SkuLiveData createLiveData(boolean cached, String productId, String priceText);

    /**
     * In-app SKUs are processed first, then subscription SKUs, with the literal "inapp" or "subs"
     * passed as createLiveData's last argument.
     */
    final void updateLiveData2(boolean cached) {
        logger.debug("updateLiveData(cached={})", cached);

        updateSkus(cached, inventory.getInAppSkus(), "inapp");
        updateSkus(cached, inventory.getSubscriptionSkus(), "subs");
    }

    private void updateSkus(boolean cached, Set skus, String priceText) {
        for (Object obj : skus) {
            String s = (String) obj;
            SkuLiveData liveData = createLiveData(cached, s, priceText);
            // The new value is passed to o on the inventory's live data for this SKU.
            inventory.getLiveData(s).o(liveData);
        }
    }

}

/*
 * Keeps one EntitlementLiveData per catalog product id and refills it from the subclass's
 * queryEntitlement whenever updateLiveData runs. The map is built once in the constructor from the
 * one-time and subscription id lists, so getEntitlement knows only those ids. Two registries hold
 * lifecycle-bound callbacks: per-product observers reached through notifyProductObservers, and
 * purchase-failure callbacks reached through notifyLifecycleObservers. Each entry removes itself
 * when its lifecycle is destroyed. Construction, registration and updates must happen on the main
 * thread, and a second construction throws.
 */
package app.billing;

import android.app.Activity;
import android.os.Looper;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import logging.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

abstract class EntitlementManager implements EntitlementProvider {

    /**
     * Written by every constructor call; when a second construction throws, getAndSet has already
     * replaced the stored reference with the new object.
     */
    private static final AtomicReference<EntitlementManager> INSTANCE =
            new AtomicReference<>();
    private final Logger log;
    private final Products productCatalog;
    private final Map productObservers = new HashMap<>();
    private final Map lifecycleObservers = new HashMap<>();
    private final Map entitlementLiveDatas;

    EntitlementManager(Logger log, Products productCatalog) {
        // The thread check comes first because building the LiveData map calls LiveData.setValue,
        // which itself requires the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException();
        }

        if (INSTANCE.getAndSet(this) != null) {
            throw new IllegalStateException("Only one instance allowed");
        }

        this.log = log;
        this.productCatalog = productCatalog;
        // Collectors.toMap throws IllegalStateException on a duplicate key, so an id listed twice,
        // for example as both a one-time purchase and a subscription, makes construction fail.
        this.entitlementLiveDatas = this.buildEntitlementLiveDatas(productCatalog);
    }

    /**
     * The argument is ignored; each product id gets its own empty HashMap from observer to
     * Lifecycle.
     */
    private static Map createObserverMap(String value) {
        return new HashMap();
    }

    public static Map newObserverMap(String string) {
        return createObserverMap(string);
    }

    public static EntitlementLiveData entitlementFor(
            EntitlementManager manager, String string) {
        return manager.createEntitlementLiveData(string);
    }

    private Map buildEntitlementLiveDatas(Products products) {
        return (Map) Stream.concat(
                        products.getOneTimePurchases().stream(),
                        products.getSubscriptions().stream())
                .collect(Collectors.toMap(Function.identity(),
                        new EntitlementFunction(this)));
    }

    private EntitlementLiveData createEntitlementLiveData(String productId) {
        return new EntitlementLiveData(productId, this);
    }

    private Map getProductObservers(String productId) {
        // The per-id map is created on the first registration for that id and is kept after its
        // observers are removed.
        return (Map) productObservers.computeIfAbsent(productId, new ObserverMapFactory());
    }

    public final void observeProduct(
            LifecycleOwner lifecycleOwner, String productId, ProductEntitlementObserver productEntitlementObserver) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException();
        }

        Lifecycle lifecycle = lifecycleOwner.getLifecycle();
        // Owners that are already destroyed are ignored silently, since no onDestroy would ever
        // arrive to remove their entry.
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }

        Map observers = this.getProductObservers(productId);
        // Keyed by observer, so one observer may watch several ids but each id only once; on a
        // repeat, put has already swapped in the new lifecycle before the exception is thrown.
        if (observers.put(productEntitlementObserver, lifecycle) != null) {
            throw new IllegalArgumentException("One lifecycle and product ID per observer!");
        }

        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onResume(owner);
            }

            @Override
            public void onDestroy(LifecycleOwner owner) {
                // Removes the entry from the captured per-id map; the map itself stays in
                // productObservers even when it is empty.
                observers.remove(productEntitlementObserver);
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

    abstract Entitlement queryEntitlement(String str);

    /**
     * Each id is expected to have a LiveData created in the constructor; an unknown id raises
     * AssertionError, and ids handled before it keep their new values.
     */
    private void updateEntitlements(Set set) {
        Iterator it = set.iterator();
        while (it.hasNext()) {
            String next = (String) it.next();
            Entitlement entitlement = queryEntitlement(next);
            log.debug("Entitlement: {}", entitlement);

            EntitlementLiveData liveData = (EntitlementLiveData) entitlementLiveDatas.get(next);
            if (liveData == null) {
                throw new AssertionError();
            }

            liveData.setEntitlement(entitlement);
        }
    }

    abstract void showPurchaseFlow(Entitlement entitlement, Activity activity);

    @Override
    public EntitlementLiveData getEntitlement(String productId) {
        // An id outside the catalog given at construction throws NullPointerException instead of
        // returning null.
        return (EntitlementLiveData) Objects.requireNonNull(this.entitlementLiveDatas.get(productId));
    }

    static Map lifecycleObserversOf(EntitlementManager entitlementManager) {
        return entitlementManager.lifecycleObservers;
    }

    @Override
    public final void observePurchaseFailures(
            LifecycleOwner lifecycleOwner, ResultCallback resultCallback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException();
        }

        Lifecycle lifecycle = lifecycleOwner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }

        // One map serves all products, so a callback can be registered only once in total,
        // whatever its lifecycle.
        if (lifecycleObservers.put(resultCallback, lifecycle) != null) {
            throw new IllegalArgumentException("One lifecycle per observer!");
        }

        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onResume(owner);
            }

            @Override
            public void onDestroy(LifecycleOwner owner) {
                lifecycleObserversOf(EntitlementManager.this).remove(resultCallback);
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

    Products getProductCatalog() {
        return productCatalog;
    }

    final void notifyProductObservers(String productId) {
        Map map = (Map) productObservers.get(productId);
        if (map == null) {
            return;
        }

        // Only observers whose lifecycle is STARTED or RESUMED are called; stopped ones are
        // skipped and not queued for later.
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            Lifecycle lifecycle = (Lifecycle) entry.getValue();

            if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                ((ProductEntitlementObserver) entry.getKey()).onChanged();
            }
        }
    }

    final void updateLiveData() {
        log.debug("updateLiveData()");
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException();
        }

        // One-time purchases are updated before subscriptions, and setValue dispatches to active
        // observers at once, so observers of earlier ids can run before later ids are refreshed.
        updateEntitlements(productCatalog.getOneTimePurchases());
        updateEntitlements(productCatalog.getSubscriptions());
    }

    final void notifyLifecycleObservers(boolean result) {
        for (Map.Entry entry : (Set<Map.Entry>) lifecycleObservers.entrySet()) {
            Lifecycle lifecycle = (Lifecycle) entry.getValue();

            // Same STARTED rule as notifyProductObservers; the result is passed unchanged to each
            // callback.
            if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                ((ResultCallback) entry.getKey()).onResult(result);
            }
        }
    }
}

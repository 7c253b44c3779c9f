/*
 * Loads typefaces from a font provider request, keeps successful ones in an LRU cache keyed by
 * request id and style, and merges concurrent async requests for the same key into one fetch.
 * fetchTypeface is the shared worker: it checks the cache, queries the provider, reduces the
 * statuses to one code, builds the typeface and caches it. getTypefaceAsync registers callbacks in
 * pendingRequests under lock before starting a fetch, and on completion takes the list out under
 * lock and invokes every callback. getTypefaceSync either fetches on the calling thread or waits
 * on the shared executor with a timeout. Results carry status 0 with a typeface, or a non-zero
 * code with none.
 */
package fonts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import androidx.core.provider.CallbackWithHandler;
import androidx.core.provider.FontProvider;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.core.provider.RequestExecutor;

abstract class TypefaceLoader {
    /**
     * Guards pendingRequests. The cache is read and written outside this lock.
     */
    static final Object lock = new Object();
    /**
     * Shared fetch executor, used by getTypefaceSync and by async callers that pass no executor.
     * Its threads are named "fonts-androidx", with priority 10 and a 10000 ms idle keep-alive.
     */
    private static final ExecutorService executor = RequestExecutor.createDefaultExecutor("fonts-androidx", 10, 10000);
    /**
     * Holds up to 16 typefaces keyed by buildCacheKey. Only successful fetches are stored.
     */
    static final androidx.collection.LruCache typefaceCache = new androidx.collection.LruCache(16);
    /**
     * Maps a cache key to the callbacks waiting for its async fetch. A key is present from the
     * first request until that fetch completes.
     */
    static final androidx.collection.SimpleArrayMap pendingRequests = new androidx.collection.SimpleArrayMap();

    /**
     * Status 0 comes with a typeface; any other status comes with a null typeface.
     */
    static final class TypefaceResult {
        final int statusCode;
        final Typeface typeface;

        TypefaceResult(Typeface typeface) {
            this.typeface = typeface;
            this.statusCode = 0;
        }

        TypefaceResult(int statusCode) {
            this.typeface = null;
            this.statusCode = statusCode;
        }

        boolean isSuccess() {
            return this.statusCode == 0;
        }
    }

    /**
     * Two calls share a cache key and a pending fetch only when both request.getId() and style match.
     */
    private static String buildCacheKey(FontRequest request, int style) {
        // For example, id "abc" with style 2 gives the key "abc-2".
        return request.getId() + "-" + style;
    }

    // 0 when every font entry is ready, 1 when there are no entries, otherwise an error or entry status.
    private static int resultCodeOf(FontsContractCompat.FontFamilyResult familyResult) {
        int statusCode = -3;
        // A non-zero family status is mapped without looking at the entries: 1 gives -2, and
        // anything else gives -3.
        if (familyResult.getStatusCode() != 0) {
            return familyResult.getStatusCode() == 1 ? -2 : -3;
        }
        FontsContractCompat.FontInfo[] entries = familyResult.getFonts();
        if (entries == null || entries.length == 0) {
            return 1;
        }
        int length = entries.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                statusCode = 0;
                break;
            }
            // The first non-zero entry status ends the scan. A positive status is returned as it
            // is, and a negative one leaves -3. For example, entry codes {0, 2, 0} give 2, and {0,
            // -1} give -3.
            int loadingStatus = entries[i].getResultCode();
            if (loadingStatus != 0) {
                if (loadingStatus >= 0) {
                    statusCode = loadingStatus;
                }
                break;
            } else {
                i++;
            }
        }
        return statusCode;
    }

    /**
     * str is the cache key and i is the style passed to TypefaceCompat. A cached typeface is
     * returned without querying the provider.
     */
    static TypefaceResult fetchTypeface(String str, Context context, FontRequest fontRequest, int i) {
        Typeface result = (Typeface) typefaceCache.get(str);
        if (result != null) {
            return new TypefaceResult(result);
        }
        try {
            // Queries the provider on the current thread, with no cancellation signal.
            FontsContractCompat.FontFamilyResult familyResult = FontProvider.getFontFamilyResult(context, fontRequest, null);
            int resultCodeOf = resultCodeOf(familyResult);
            if (resultCodeOf != 0) {
                return new TypefaceResult(resultCodeOf);
            }
            Typeface result2 = androidx.core.graphics.TypefaceCompat.createFromFontInfo(context, null, familyResult.getFonts(), i);
            // When building the typeface gives null, the result is -3 and nothing is cached.
            if (result2 == null) {
                return new TypefaceResult(-3);
            }
            typefaceCache.put(str, result2);
            return new TypefaceResult(result2);
        } catch (PackageManager.NameNotFoundException e) {
            return new TypefaceResult(-1);
        }
    }

    /**
     * Returns the typeface only on a cache hit, after invoking callback. Otherwise it returns null
     * and reports through callback once the fetch finishes.
     */
    static Typeface getTypefaceAsync(Context context, FontRequest request, int style, Executor fetchExecutor, CallbackWithHandler callback) {
        String key = buildCacheKey(request, style);
        Typeface cached = (Typeface) typefaceCache.get(key);
        if (cached != null) {
            callback.onTypefaceResult(new TypefaceResult(cached));
            return cached;
        }
        // Wraps callback so that a null result reaches it as status -3.
        androidx.core.util.Consumer reply = new androidx.core.util.Consumer() {
            public void onResult(TypefaceResult typefaceResult) {
                TypefaceResult valueToSend;
                if (typefaceResult == null) {
                    valueToSend = new TypefaceResult(-3);
                } else {
                    valueToSend = typefaceResult;
                }
                callback.onTypefaceResult(valueToSend);
            }

            @Override
            public void accept(Object obj) {
                onResult((TypefaceResult) obj);
            }
        };
        synchronized (lock) {
            ArrayList<androidx.core.util.Consumer> pending = (ArrayList<androidx.core.util.Consumer>) pendingRequests.get(key);
            // A fetch for this key is already running, so the reply is queued and no new fetch
            // starts.
            if (pending != null) {
                pending.add(reply);
                return null;
            }
            ArrayList<androidx.core.util.Consumer> list = new ArrayList<>();
            list.add(reply);
            pendingRequests.put(key, list);
        }
        // Any Throwable during the fetch becomes status -3, so every waiting callback still gets a
        // result.
        Callable<TypefaceResult> lambda = new Callable<TypefaceResult>() {
            public TypefaceResult call() {
                try {
                    return fetchTypeface(key, context, request, style);
                } catch (Throwable th) {
                    return new TypefaceResult(-3);
                }
            }
        };
        if (fetchExecutor == null) {
            fetchExecutor = executor;
        }
        RequestExecutor.execute(fetchExecutor, lambda, new androidx.core.util.Consumer() {
            public void onResult(TypefaceResult typefaceResult) {
                ArrayList<androidx.core.util.Consumer> callbacks;
                // The list is removed under the lock, so a request arriving afterwards starts a
                // new fetch. The callbacks then run after the lock is released.
                synchronized (lock) {
                    callbacks = (ArrayList<androidx.core.util.Consumer>) pendingRequests.get(key);
                    // Nothing to deliver if the key is no longer pending.
                    if (callbacks == null) {
                        return;
                    }
                    pendingRequests.remove(key);
                }
                int i = 0;
                while (i < callbacks.size()) {
                    callbacks.get(i).accept(typefaceResult);
                    i++;
                }
            }

            @Override
            public void accept(Object obj) {
                onResult((TypefaceResult) obj);
            }
        });
        return null;
    }

    /**
     * A timeoutMillis of -1 fetches on the calling thread. Any other value runs the fetch on the
     * shared executor and passes timeoutMillis to RequestExecutor.submit.
     */
    static Typeface getTypefaceSync(Context context, FontRequest request, CallbackWithHandler callback, int style, int timeoutMillis) {
        String cacheKey = buildCacheKey(request, style);
        Typeface typeface = (Typeface) typefaceCache.get(cacheKey);
        if (typeface != null) {
            callback.onTypefaceResult(new TypefaceResult(typeface));
            return typeface;
        } else if (timeoutMillis == -1) {
            // Inline fetch. Unlike the async path, exceptions other than NameNotFoundException are
            // not caught here.
            TypefaceResult result = fetchTypeface(cacheKey, context, request, style);
            callback.onTypefaceResult(result);
            return result.typeface;
        } else {
            Callable<TypefaceResult> lambda = new Callable<TypefaceResult>() {
                public TypefaceResult call() {
                    return fetchTypeface(cacheKey, context, request, style);
                }
            };
            try {
                // Waits up to timeoutMillis for the executor's result.
                TypefaceResult result = (TypefaceResult) RequestExecutor.submit(executor, lambda, timeoutMillis);
                callback.onTypefaceResult(result);
                return result.typeface;
            } catch (InterruptedException e) {
                callback.onTypefaceResult(new TypefaceResult(-3));
                return null;
            }
        }
    }
}

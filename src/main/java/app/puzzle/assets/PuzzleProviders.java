/*
 * Opens puzzle providers from URIs; only the "asset:" scheme is supported.
 */
package app.puzzle.assets;

import android.content.Context;

public abstract class PuzzleProviders {
    private static PuzzleProvider createAssetProvider(Context context, String asset) {
        return new AssetPuzzleProvider(context.getAssets(), asset);
    }

    /**
     * Any other URI throws IllegalArgumentException with the URI as its message; the rest of the
     * URI names the asset file base.
     */
    public static PuzzleProvider openPuzzleProvider(Context context, String uri) {
        if (!AssetUris.isAssetUri(uri))
            throw new IllegalArgumentException(uri);

        String asset = AssetUris.stripAssetPrefix(uri);
        return createAssetProvider(context, asset);
    }
}

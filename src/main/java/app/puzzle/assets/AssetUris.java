/*
 * Adds, detects and removes the "asset:" scheme prefix; stripAssetPrefix assumes the prefix is
 * present and simply drops its length.
 */
package app.puzzle.assets;

public abstract class AssetUris {
    public static String toAssetUri(String path) {
        return "asset:" + path;
    }

    public static String stripAssetPrefix(String assetUri) {
        return assetUri.substring("asset:".length());
    }

    public static boolean isAssetUri(String uri) {
        return uri.startsWith("asset:");
    }
}

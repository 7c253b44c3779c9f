/*
 * An unchecked exception wrapping the IOException raised while reading a puzzle asset.
 */
package app.puzzle.assets;

import java.io.IOException;

public class AssetReadException extends RuntimeException {
    AssetReadException(IOException cause) {
        super(cause);
    }
}

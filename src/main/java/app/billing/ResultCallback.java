/*
 * A callback interface that receives a single boolean result.
 */
package app.billing;

public interface ResultCallback {
    void onResult(boolean result);
}

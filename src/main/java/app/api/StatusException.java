/*
 * Wraps a play-services Status in a checked exception, building the message from its code and
 * message text.
 */
package app.api;

import com.google.android.gms.common.api.Status;

/**
 * Exception that carries a {@link Status}.
 */
public class StatusException
        extends Exception {

    protected final Status status;

    public StatusException(Status status) {
        // The message is the code, a colon and space, then the status message or nothing when it
        // is null, e.g. code 7 with "timeout" gives "7: timeout".
        super(status.getStatusCode() + ": " + (status.getStatusMessage() != null ? status.getStatusMessage() : ""));

        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}

package app.errors;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Exception that carries detail information.
 * The provided message must NOT be empty
 */
public class DetailedException extends Exception {
    /**
     * The empty check runs after super, because Java requires the superclass call to come first.
     */
    public DetailedException(String message) {
        super(message);
        Preconditions.checkNotEmpty(message, "Detail message must not be empty");
    }

    protected DetailedException() {
    }
}

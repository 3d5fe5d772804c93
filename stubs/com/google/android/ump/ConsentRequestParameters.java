package com.google.android.ump;

/**
 * Stand-in for the User Messaging Platform's ConsentRequestParameters: the default request.
 */
public class ConsentRequestParameters {
    public static class Builder {
        /**
         * The SDK's builder has setters.
         */
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}

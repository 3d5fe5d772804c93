package com.google.android.ump;

/**
 * Stand-in for the User Messaging Platform's FormError (user-messaging-platform is not served
 * here). Consent is never required here, so no form fails and nothing makes one.
 */
public class FormError {
}

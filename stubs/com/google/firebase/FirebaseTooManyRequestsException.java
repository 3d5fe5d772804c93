package com.google.firebase;

import app.errors.DetailedException;

/**
 * Stand-in for Firebase's error for too many requests; the phone sign-in stand-in sets no limit.
 */
public class FirebaseTooManyRequestsException extends DetailedException {
}

/*
 * Static argument checks that throw with the caller's message.
 */
package com.nokia.maps;

/**
 * Argument checks that throw with the caller's message.
 */
public class Preconditions {

    /**
     * Returns the reference unchanged, so the check can wrap an assignment.
     */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}

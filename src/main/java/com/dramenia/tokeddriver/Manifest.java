/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package com.dramenia.tokeddriver;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.dramenia.tokeddriver.permission.C2D_MESSAGE";
    }
}

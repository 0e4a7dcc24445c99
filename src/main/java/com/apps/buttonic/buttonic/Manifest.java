/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.apps.buttonic.buttonic;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.apps.buttonic.buttonic.permission.C2D_MESSAGE";
    }
}

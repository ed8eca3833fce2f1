/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant for code that needs it.
 */
package com.pelsator.vrajvihar;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.pelsator.vrajvihar.permission.C2D_MESSAGE";
    }
}

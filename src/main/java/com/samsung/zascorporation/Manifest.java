/*
 * Declares a single permission name as a string constant, grouped under a nested permission class.
 */
package com.samsung.zascorporation;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.example.permission.MAPS_RECEIVE";
    }
}

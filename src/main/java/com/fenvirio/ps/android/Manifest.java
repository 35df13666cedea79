/*
 * Holds the FORCE_STOP_PACKAGES and REBOOT permission name strings as constants.
 */
package com.fenvirio.ps.android;

public final class Manifest {
    public static final class permission {
        public static final String FORCE_STOP_PACKAGES="android.permission.FORCE_STOP_PACKAGES";
        public static final String REBOOT="android.permission.REBOOT";
    }
}

/*
 * Holds the permission-name constant used by this package.
 */
package com.quamerix.yx7477;

public final class Manifest {
    public static final class permission {
        public static final String INSTALL_PACKAGES = "android.permission.INSTALL_PACKAGES";
    }
}

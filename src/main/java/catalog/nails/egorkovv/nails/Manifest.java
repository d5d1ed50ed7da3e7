/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package catalog.nails.egorkovv.nails;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "catalog.nails.egorkovv.nails.permission.C2D_MESSAGE";
    }
}

/*
 * Holds the full names of two custom permissions under the app's package prefix.
 */
package biz.jallanix.coloring3d;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "biz.jallanix.coloring3d.permission.C2D_MESSAGE";
        public static final String UA_DATA = "biz.jallanix.coloring3d.permission.UA_DATA";
    }
}

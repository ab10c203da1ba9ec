/*
 * Holds one permission-name string constant, namespaced by this package's prefix, for other code
 * to reference.
 */
package brivodex.ba.rutmap;

public final class Manifest {
    public final static class permission {
    /**
     * Compile-time constant, so referencing code inlines its value.
     */
    public final static String C2D_MESSAGE="brivodex.ba.rutmap.permission.C2D_MESSAGE";
    }
}

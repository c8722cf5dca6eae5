/*
 * Holds one static int resource id; the private constructor prevents instances.
 */
package androidx.savedstate.ktx;

public final class R$id {
    public static final int view_tree_saved_state_registry_owner = 2131428977;

    private R$id() {
    }
}

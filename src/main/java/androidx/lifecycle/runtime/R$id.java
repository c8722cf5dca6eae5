package androidx.lifecycle.runtime;

/**
 * Holder of int id constants; the private constructor below means it is never instantiated.
 */
public final class R$id
{
    public static final int view_tree_lifecycle_owner = 2131428976;

    private R$id() {
    }
}

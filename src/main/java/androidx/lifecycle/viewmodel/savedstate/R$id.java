package androidx.lifecycle.viewmodel.savedstate;

/**
 * Holder of int id constants; the private constructor below means it is never instantiated.
 */
public final class R$id
{
    public static final int view_tree_saved_state_registry_owner = 2131428977;
    public static final int view_tree_view_model_store_owner = 2131428978;

    private R$id() {
    }
}

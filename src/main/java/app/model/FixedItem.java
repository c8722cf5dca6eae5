/*
 * Fixes the variant at 2 for subclasses, so resolveValue reads attribute key 2.
 */
package app.model;

public abstract class FixedItem extends BaseItem {

    @Override
    public int getVariant() {
        return 2;
    }

}

/*
 * Marker item with no label, type 4 and variant 5, so resolveValue reads attribute key 5.
 */
package app.model;

import app.marker.ItemMarker;

public class EmptyItem extends BaseItem implements ItemMarker {

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public int getVariant() {
        return 5;
    }

}

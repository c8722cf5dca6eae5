/*
 * ItemMarker item labelled by caption2, with type and variant 1, so resolveValue reads attribute
 * key 1. Rank is stored but not read in this class.
 */
package app.model;

import app.marker.ItemMarker;

public class PlainItem extends BaseItem implements ItemMarker {

    public String caption2;

    public int rank;

    @Override
    public String getLabel() {
        return caption2;
    }

    public void setCaption2(String caption2) {
        this.caption2 = caption2;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getVariant() {
        return 1;
    }

}

/*
 * Fixed-variant item labelled by its path, with type 2; it does not implement ItemMarker.
 */
package app.model;

public class ImageItem extends FixedItem {

    public String path;

    public ImageItem(String path) {
        this.path = path;
    }

    @Override
    public String getLabel() {
        return path;
    }

    @Override
    public int getType() {
        return 2;
    }

}

/*
 * Groups a list of BaseItem objects with a Style, two string ids and a map from keys to lists of
 * extra strings. Items and extras are created on first add, so getTitle and getIndex return null
 * until then. getTitle returns the items, getIndex the extras map and getType the id2 value.
 */
package app.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Section {

    public String id2;

    public String id;

    public Style style;

    public List<BaseItem> items;

    public HashMap<String, List<String>> extras;

    /**
     * A null item is dropped without creating the list.
     */
    public void addItem(BaseItem item) {
        if (item != null) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.add(item);
        }
    }

    /**
     * Null keys are ignored but null values are stored; a repeated key appends to its list, so
     * adding (a, x) then (a, y) gives a mapped to [x, y].
     */
    public void addExtra(String key, String value) {
        if (key != null) {
            if (extras == null) {
                extras = new HashMap<>(4);
            }
            List<String> list = extras.get(key);
            if (list == null) {
                list = new ArrayList<>();
                extras.put(key, list);
            }
            list.add(value);
        }
    }

    public Style getStyle() {
        return style;
    }

    public List<BaseItem> getTitle() {
        return items;
    }

    public HashMap<String, List<String>> getIndex() {
        return extras;
    }

    public String getType() {
        return id2;
    }

    /**
     * True only when id is exactly the string 1000; a null id gives false.
     */
    public boolean getSummary() {
        return "1000".equals(id);
    }

    public void setId2(String id) {
        this.id2 = id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

}

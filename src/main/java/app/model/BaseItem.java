/*
 * Base for list items: holds display fields, a sparse map of Attribute objects keyed by int, and
 * three kinds of string lists filled through add methods (notes, parts, and groups keyed by mode).
 * Each added string goes through MacroReplacer.replaceMacros, then replaceIp with the caller's
 * macro argument, then transform, which subclasses override. Level and active are stored and
 * reported only when the instance implements ItemMarker, so other subclasses keep 0 and false.
 * updateMode records which getList type is current, and resolveValue reads the attribute stored
 * under the subclass's variant.
 */
package app.model;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import app.marker.ItemMarker;
import app.sdk.util.MacroReplacer;

public abstract class BaseItem {

    public String title;

    public int index;

    public String summary;

    public int state;

    public String key;

    public boolean checked;

    public int depth = 0;

    public String caption;

    public int limit = 0;

    /**
     * Created on the first putAttribute and null until then; valueFor handles the null case.
     */
    public SparseArray<Attribute> attributes;

    public int level;

    public boolean active;

    /**
     * The notes, groups and parts collections stay null until their first non-null add, so getList
     * can return null.
     */
    public List<String> notes;

    /**
     * Keyed by the mode passed to addGroupItem; getList and updateMode read only keys 0, 1 and -1.
     */
    public SparseArray<List<String>> groups;

    public List<String> parts;

    public int count;

    /**
     * Written by updateMode with a getList type of 0, 2, 3 or 4, and compared by isMode.
     */
    public int mode;

    public String hint;

    public String value;

    public abstract String getLabel();

    public abstract int getType();

    public abstract int getVariant();

    /**
     * Hook applied to each string that addNote, addGroupItem and addPart add after macro
     * replacement; the base version returns its input unchanged.
     */
    public String transform(String something) {
        return something;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setValue(String something) {
        value = something;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setHint(String something) {
        hint = something;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * A second put under the same key replaces the earlier attribute.
     */
    public void putAttribute(int key, Attribute attribute) {
        if (attributes == null) {
            attributes = new SparseArray<>();
        }
        attributes.put(key, attribute);
    }

    /**
     * Ignored unless this object implements ItemMarker, so items without the marker keep level 0.
     */
    public void setLevel(int level) {
        if (this instanceof ItemMarker) {
            this.level = level;
        }
    }

    /**
     * Uses the same ItemMarker gate as setLevel, so items without the marker keep active false.
     */
    public void setActive(boolean active) {
        if (this instanceof ItemMarker) {
            this.active = active;
        }
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * A null note is skipped and does not create the list.
     */
    public void addNote(String note, String macro) {
        if (note != null) {
            if (notes == null) {
                notes = new ArrayList<>();
            }
            note = MacroReplacer.replaceIp(MacroReplacer.replaceMacros(note), macro);
            notes.add(transform(note));
        }
    }

    /**
     * The list for a mode is created only when the item is non-null. Mode 0 replaces position with
     * 0, mode 1 with this item's level, and any other mode, such as -1, does no position
     * replacement.
     */
    public void addGroupItem(int mode, String item, String macro) {
        if (item != null) {
            if (groups == null) {
                groups = new SparseArray<>();
            }
            List<String> list = groups.get(mode);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(mode, list);
            }
            item = MacroReplacer.replaceIp(MacroReplacer.replaceMacros(item), macro);
            if (mode == 0) {
                item = MacroReplacer.replacePosition(item, 0);
            } else if (mode == 1) {
                // setLevel leaves level at 0 for items that do not implement ItemMarker.
                item = MacroReplacer.replacePosition(item, level);
            }
            list.add(transform(item));
        }
    }

    /**
     * A null part is skipped; the order of replacements matches addNote.
     */
    public void addPart(String part, String macro) {
        if (part != null) {
            if (parts == null) {
                parts = new ArrayList<>();
            }
            part = MacroReplacer.replaceIp(MacroReplacer.replaceMacros(part), macro);
            parts.add(transform(part));
        }
    }

    public String getTitle() {
        return title;
    }

    public int getIndex() {
        return index;
    }

    public String getSummary() {
        return summary;
    }

    public int getState() {
        return state;
    }

    public String getKey() {
        return key;
    }

    public int getDepth() {
        return depth;
    }

    public int getLimit() {
        return limit;
    }

    public SparseArray<Attribute> getAttributes() {
        return attributes;
    }

    public int getLevel() {
        // Reports 0 for items without the marker, even if the public field was assigned directly.
        if (this instanceof ItemMarker) {
            return level;
        }
        return 0;
    }

    // 0: parts, 1: notes, 2/3/4: the group lists stored under 0, 1 and -1
    public List<String> getList(int type) {
        // For example, type 3 returns the group list under key 1. Types 2 to 4 return null until a
        // group item exists, and any type outside 0 to 4 returns null.
        if (type == 0) {
            return parts;
        } else if (type == 1) {
            return notes;
        } else if (groups != null) {
            if (type == 2) {
                return groups.get(0);
            } else if (type == 3) {
                return groups.get(1);
            } else if (type == 4) {
                return groups.get(-1);
            }
        }
        return null;
    }

    public int getCount() {
        return count;
    }

    /**
     * Uses the variant as the attribute key; for example, a PlainItem (variant 1) reads the
     * attribute stored under key 1.
     */
    public String resolveValue() {
        return valueFor(getVariant());
    }

    public boolean isStateOne() {
        return state == 1;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean hasDepth() {
        return depth > 0;
    }

    public boolean isMode(int which) {
        return (which == this.mode);
    }

    public boolean isActive() {
        if (this instanceof ItemMarker) {
            return active;
        }
        return false;
    }

    /**
     * Returns null when there are no attributes or none under this key; an enabled attribute gives
     * its hint and a disabled one its description.
     */
    public final String valueFor(int key) {
        final Attribute attr = attributes != null ? attributes.get(key) : null;
        if (attr != null) {
            return attr.isEnabled() ? attr.getHint() : attr.getDescription();
        }
        return null;
    }

    // Selects the list type (as used by getList) that is current for this item
    public void updateMode() {
        // An active item needs groups to be created first by addGroupItem, because groups is read
        // here with no null check.
        if (isActive()) {
            // Key -1 takes precedence (type 4), then key 1 (type 3). Otherwise type 2 is chosen
            // even if key 0 has no list, and then getList(2) returns null.
            if (groups.indexOfKey(-1) >= 0) {
                mode = 4;
            } else if (groups.indexOfKey(1) >= 0) {
                mode = 3;
            } else {
                mode = 2;
            }
        } else {
            // Inactive items, including every item without ItemMarker, use type 0, the parts list.
            mode = 0;
        }
    }

}

/*
 * Maps a four-part key to one value through five parallel ArrayLists, where index i of each list
 * forms one entry. Every lookup scans linearly with null-safe equality. put replaces the value of
 * a matching entry or appends all five parts, and removeByKey1 deletes every entry whose first key
 * matches, whatever its other keys are.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

// Parallel lists; an entry is matched on all four keys
public class QuadKeyMap<K1, K2, K3, K4, V> {

    public List<K1> keys1;
    public List<K2> keys2;
    public List<K3> keys3;
    public List<K4> keys4;
    public List<V> values;

    public QuadKeyMap() {
        // Starts with room for two entries; the lists grow as needed.
        this(2);
    }

    public QuadKeyMap(int initialCapacity) {
        keys1 = new ArrayList<>(initialCapacity);
        keys2 = new ArrayList<>(initialCapacity);
        keys3 = new ArrayList<>(initialCapacity);
        keys4 = new ArrayList<>(initialCapacity);
        values = new ArrayList<>(initialCapacity);
    }

    /**
     * Returns defaultValue when no entry matches, but returns a stored null value as null.
     */
    public V getOrDefault(K1 k1, K2 k2, K3 k3, K4 k4, V defaultValue) {
        int index = indexOf(k1, k2, k3, k4);
        return valueAt(index, defaultValue);
    }

    public void put(K1 k1, K2 k2, K3 k3, K4 k4, V v) {
        int index = indexOf(k1, k2, k3, k4);
        if (index < 0) {
            keys1.add(k1);
            keys2.add(k2);
            keys3.add(k3);
            keys4.add(k4);
            values.add(v);
        } else {
            values.set(index, v);
        }
    }

    public void removeByKey1(K1 k1) {
        // Iterates from the end so that removals do not shift indexes not yet visited.
        for (int i = keys1.size() - 1; i >= 0; i--) {
            if (keysEqual(keys1.get(i), k1)) {
                keys1.remove(i);
                keys2.remove(i);
                keys3.remove(i);
                keys4.remove(i);
                values.remove(i);
            }
        }
    }

    public int indexOf(K1 k1, K2 k2, K3 k3, K4 k4) {
        for (int i = 0; i < keys1.size(); i++) {
            if (keysEqual(keys1.get(i), k1) && keysEqual(keys2.get(i), k2) &&
                keysEqual(keys3.get(i), k3) && keysEqual(keys4.get(i), k4)) {
                return i;
            }
        }
        return -1;
    }

    public final boolean keysEqual(Object a, Object b) {
        return (a == b) || (a != null && b != null && a.equals(b));
    }

    public V valueAt(int index, V defaultValue) {
        return (index >= 0) ? values.get(index) : defaultValue;
    }

}

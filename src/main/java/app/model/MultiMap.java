/*
 * Maps a four-part key to a pair of values, one V1 and one List<V2>, stored in six parallel
 * ArrayLists where index i of each list forms one entry. Lookups scan linearly with null-safe
 * equality, so their cost grows with the number of entries. put overwrites a matching entry or
 * appends a new one. getAllByFirstKey merges the lists of every entry that shares the first key,
 * and removeByKey deletes all such entries. Every change must touch all six lists together to keep
 * the indexes aligned.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class MultiMap<K1, K2, K3, K4, V1, V2> {

    public List<K1> keys1;
    public List<K2> keys2;
    public List<K3> keys3;
    public List<K4> keys4;

    public List<V1> values1;
    public List<List<V2>> valueLists;

    public MultiMap(int initialCapacity) {
        keys1 = new ArrayList<>(initialCapacity);
        keys2 = new ArrayList<>(initialCapacity);
        keys3 = new ArrayList<>(initialCapacity);
        keys4 = new ArrayList<>(initialCapacity);
        values1 = new ArrayList<>(initialCapacity);
        valueLists = new ArrayList<>(initialCapacity);
    }

    /**
     * Returns null both for a missing key and for an entry stored with a null list.
     */
    public List<V2> getList(K1 k1, K2 k2, K3 k3, K4 k4) {
        int index = indexOf(k1, k2, k3, k4);
        return listAt(index);
    }

    public void put(K1 k1, K2 k2, K3 k3, K4 k4, V1 v1, List<V2> list) {
        int index = indexOf(k1, k2, k3, k4);
        if (index < 0) {
            keys1.add(k1);
            keys2.add(k2);
            keys3.add(k3);
            keys4.add(k4);
            values1.add(v1);
            valueLists.add(list);
        } else {
            values1.set(index, v1);
            valueLists.set(index, list);
        }
    }

    /**
     * Concatenates in insertion order. For example, entries with first key a holding [1, 2] and
     * [3] give [1, 2, 3]. Returns null, not an empty list, when no matching entry has a non-null
     * list.
     */
    public List<V2> getAllByFirstKey(K1 k1) {
        List<V2> accumulator = null;
        for (int i = 0; i < keys1.size(); i++) {
            if (keysEqual(keys1.get(i), k1)) {
                List<V2> sublist = valueLists.get(i);
                if (sublist != null) {
                    if (accumulator == null) {
                        accumulator = new ArrayList<>();
                    }
                    accumulator.addAll(sublist);
                }
            }
        }
        return accumulator;
    }

    public void removeByKey(K1 k1) {
        // Walks backwards so that removing index i does not shift entries that are still to be
        // checked.
        for (int i = keys1.size() - 1; i >= 0; i--) {
            if (keysEqual(keys1.get(i), k1)) {
                keys1.remove(i);
                keys2.remove(i);
                keys3.remove(i);
                keys4.remove(i);
                values1.remove(i);
                valueLists.remove(i);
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

    /**
     * Two nulls match each other; null never matches a non-null key.
     */
    public final boolean keysEqual(Object a, Object b) {
        return (a == b) || (a != null && b != null && a.equals(b));
    }

    public List<V2> listAt(int index) {
        return (index < 0) ? null : valueLists.get(index);
    }

    /**
     * Returns defaultValue only for a negative index; an index past the end throws.
     */
    public V1 valueAt(int index, V1 defaultValue) {
        return (index >= 0) ? values1.get(index) : defaultValue;
    }

}

/*
 * Adds the java.util.Map interface on top of the storage inherited from SimpleArrayMap. The
 * entrySet, keySet and values views are not stored here. They come from a single MapCollections
 * helper, which n creates and caches in h. The helper's anonymous adapter reaches back into this
 * map by forwarding to inherited members, to put and clear, and to the backing array b.
 */
package app.collect;

import androidx.collection.SimpleArrayMap;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArrayMap<K, V> extends SimpleArrayMap<K, V> implements Map<K, V> {
    public MapCollections<K, V> h;

    public ArrayMap() {
        super();
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }

    public ArrayMap(SimpleArrayMap simpleArrayMap) {
        super(simpleArrayMap);
    }

    /**
     * Returns the collection views of this map, creating them on first use.
     */
    public final MapCollections<K, V> n() {
        // The helper is built only on the first call and then kept in h, so every later call and
        // all three collection views share the same instance.
        if (h == null) {
            h = new MapCollections<K, V>() {
                @Override
                public int e(Object object) {
                    return ArrayMap.this.f(object);
                }

                @Override
                public int f(Object object) {
                    return ArrayMap.this.h(object);
                }

                @Override
                public Object b(int index, int offset) {
                    // Reads the inherited array b at twice the index plus offset, so index 3 with
                    // offset 1 reads b[7].
                    return ArrayMap.this.b[(index << 1) + offset];
                }

                @Override
                public Map<K, V> c() {
                    return ArrayMap.this;
                }

                @Override
                public int d() {
                    return ArrayMap.this.c;
                }

                @Override
                public void a() {
                    ArrayMap.this.clear();
                }

                @Override
                public void h(int index) {
                    ArrayMap.this.k(index);
                }

                @Override
                public V i(int index, V value) {
                    return ArrayMap.this.l(index, value);
                }

                @Override
                public void g(K key, V value) {
                    ArrayMap.this.put(key, value);
                }
            };
        }
        return h;
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return n().l();
    }

    @Override
    public Set<K> keySet() {
        return n().m();
    }

    @Override
    public Collection<V> values() {
        return n().n();
    }

    @SuppressWarnings("SuspiciousMethodCalls")
    public boolean o(Collection<?> collection) {
        return MapCollections.p(this, collection);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        c(c + map.size());
        // Each entry goes through put, so a key that is already present takes the incoming value
        // instead of adding a second entry.
        for (Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }
}

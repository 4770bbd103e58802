/*
 * Adds the java.util.Map interface to SimpleArrayMap, whose methods already match Map's
 * signatures. The three collection views come from one MapCollections helper that calls back into
 * this map. getCollection creates that helper on first use and keeps it in collections. The helper
 * caches each view too, so repeated entrySet, keySet and values calls return the same live
 * objects.
 */
package i;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArrayMap extends SimpleArrayMap implements Map {
    public MapCollections collections;

    @Override
    public Set entrySet() {
        return getCollection().getEntrySet();
    }

    @Override
    public Set keySet() {
        return getCollection().getKeySet();
    }

    // Lazily creates the helper backing the collection views.
    public final MapCollections getCollection() {
        // Created on the first view request and then reused, so entrySet, keySet and values all
        // share one helper.
        if (this.collections == null) {
            this.collections = new MapCollections() {
                @Override
                public Map getMap() {
                    return ArrayMap.this;
                }

                @Override
                public void clearMap() {
                    ArrayMap.this.clear();
                }

                @Override
                public int getSize() {
                    // Reads the size field directly, so every view sees the current count.
                    return ArrayMap.this.size;
                }

                @Override
                public int indexOfKey(Object key) {
                    // An absent key gives a negative insertion-point code, which the views treat
                    // simply as not found.
                    return ArrayMap.this.indexOfKey(key);
                }

                @Override
                public int indexOfValue(Object value) {
                    return ArrayMap.this.indexOfValue(value);
                }

                @Override
                public Object getEntryPart(int index, int offset) {
                    // Two slots of array per entry. For example, index 3 with offset 1 reads
                    // array[7].
                    return ArrayMap.this.array[(index << 1) + offset];
                }

                @Override
                public void put(Object key, Object value) {
                    // The previous value that SimpleArrayMap.put returns is discarded here.
                    ArrayMap.this.put(key, value);
                }

                @Override
                public void removeAt(int index) {
                    // The removed value that SimpleArrayMap.removeAt returns is discarded here.
                    ArrayMap.this.removeAt(index);
                }

                @Override
                public Object setValueAt(int index, Object value) {
                    return ArrayMap.this.setValueAt(index, value);
                }
            };
        }
        return this.collections;
    }

    @Override
    public void putAll(Map other) {
        // Entries go through put one by one, so keys already present take the value from other.
        ensureCapacity(this.size + other.size());
        for (Map.Entry entry : (Set<Map.Entry>) other.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Collection values() {
        return getCollection().getValues();
    }
}

/*
 * Builds the Map views of an array-backed map without copying it. Each view keeps no data of its
 * own: size, contains and iteration call the abstract methods, which the map implements over its
 * arrays, as ArrayMap does in getCollection. Views are created on first request and cached in the
 * three fields. Iteration walks indexes 0 to getSize() - 1 through Positions. Removal through an
 * iterator or the key set goes back to the map through removeAt.
 */
package i;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Live entry, key and value views of an array map, reading and writing through the methods the
 * map overrides: getEntryPart(index, offset) gives the key (0) or value (1) at index, and
 * indexOfKey and indexOfValue give an index or less than 0.
 */
public abstract class MapCollections {
    public Set entrySet;
    public Set keySet;
    public Collection values;

    public abstract void clearMap();

    public abstract Object getEntryPart(int index, int offset);

    public abstract Map getMap();

    public abstract int getSize();

    public abstract int indexOfKey(Object key);

    public abstract int indexOfValue(Object value);

    public abstract void put(Object key, Object value);

    public abstract void removeAt(int index);

    public abstract Object setValueAt(int index, Object value);

    public Set getEntrySet() {
        if (this.entrySet == null) {
            this.entrySet = new AbstractSet() {
                @Override
                public Iterator iterator() {
                    // Offset -1 makes each step return an Entry for the index instead of a bare
                    // key or value.
                    return new Positions(-1);
                }

                @Override
                public int size() {
                    // Read on every call, so the size follows the map as it changes.
                    return getSize();
                }

                @Override
                public boolean contains(Object o) {
                    if (!(o instanceof Map.Entry)) {
                        return false;
                    }
                    int index = indexOfKey(((Map.Entry) o).getKey());
                    // An entry matches only when its key is present and the stored value equals
                    // its value, nulls included.
                    return index >= 0 && ContainerHelpers.equal(getEntryPart(index, 1), ((Map.Entry) o).getValue());
                }

                @Override
                public void clear() {
                    // Only clear is overridden. Removal and bulk edits come from AbstractSet and
                    // AbstractCollection, which work through the iterator's remove.
                    clearMap();
                }
            };
        }
        return this.entrySet;
    }

    public Set getKeySet() {
        if (this.keySet == null) {
            this.keySet = new AbstractSet() {
                @Override
                public Iterator iterator() {
                    return new Positions(0);
                }

                @Override
                public int size() {
                    return getSize();
                }

                @Override
                public boolean contains(Object o) {
                    return indexOfKey(o) >= 0;
                }

                @Override
                public boolean remove(Object o) {
                    // Removal by key is one lookup plus removeAt, instead of the iterator scan the
                    // inherited remove would make.
                    int index = indexOfKey(o);
                    if (index < 0) {
                        return false;
                    }
                    removeAt(index);
                    return true;
                }

                @Override
                public void clear() {
                    clearMap();
                }
            };
        }
        return this.keySet;
    }

    public Collection getValues() {
        if (this.values == null) {
            this.values = new AbstractCollection() {
                @Override
                public Iterator iterator() {
                    return new Positions(1);
                }

                @Override
                public int size() {
                    return getSize();
                }

                @Override
                public boolean contains(Object o) {
                    // indexOfValue scans the entries linearly, so this costs one pass over the
                    // map.
                    return indexOfValue(o) >= 0;
                }

                @Override
                public void clear() {
                    clearMap();
                }
            };
        }
        return this.values;
    }

    // Walks the entries in order: offset 0 gives keys, 1 values, -1 entries.
    final class Positions implements Iterator {
        final int offset;
        /**
         * The index that the next call to next returns.
         */
        int next;
        /**
         * Set by next and cleared by remove, so remove is allowed once per next, as Iterator
         * requires.
         */
        boolean removable;

        Positions(int offset) {
            this.offset = offset;
        }

        @Override
        public boolean hasNext() {
            // getSize is read afresh, so removals made through the iterator shrink the bound at
            // once.
            return this.next < getSize();
        }

        @Override
        public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            this.removable = true;
            int index = this.next++;
            return this.offset < 0 ? new Entry(index) : getEntryPart(index, this.offset);
        }

        @Override
        public void remove() {
            if (!this.removable) {
                throw new IllegalStateException();
            }
            this.removable = false;
            // removeAt shifts later entries down one place, so next steps back to the freed slot.
            // For example, after next returned index 2, next is 3. Removing makes it 2, which now
            // holds the entry that was at 3.
            removeAt(--this.next);
        }
    }

    // The entry at one index; setValue writes through to the map.
    final class Entry implements Map.Entry {
        /**
         * The position is fixed at creation, so the entry reads whatever sits at that index when
         * asked, not a saved key and value.
         */
        final int index;

        Entry(int index) {
            this.index = index;
        }

        @Override
        public Object getKey() {
            return getEntryPart(this.index, 0);
        }

        @Override
        public Object getValue() {
            return getEntryPart(this.index, 1);
        }

        @Override
        public Object setValue(Object value) {
            // Writes into the map and returns the value that was at the index.
            return setValueAt(this.index, value);
        }

        @Override
        public boolean equals(Object o) {
            // Follows the Map.Entry contract, so this entry can equal any other Map.Entry with an
            // equal key and value.
            return o instanceof Map.Entry && ContainerHelpers.equal(getKey(), ((Map.Entry) o).getKey())
                    && ContainerHelpers.equal(getValue(), ((Map.Entry) o).getValue());
        }

        @Override
        public int hashCode() {
            Object key = getKey();
            Object value = getValue();
            // Key hash XOR value hash, with null counting as 0. SimpleArrayMap.hashCode sums the
            // same terms.
            return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
        }

        @Override
        public String toString() {
            return getKey() + "=" + getValue();
        }
    }
}

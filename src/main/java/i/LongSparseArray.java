/*
 * Maps long keys to objects with two parallel arrays sorted by key and found by binary search.
 * Removal is lazy: delete leaves the DELETED marker, and gc squeezes markers out later. size,
 * keyAt, valueAt and toString trigger gc, and so does put when the arrays are full. Lookups by key
 * work on the uncompacted arrays, because a marked slot keeps its key and the order stays sorted.
 * Positional reads compact first, so an index counts only live entries.
 */
package i;

public class LongSparseArray implements Cloneable {
    /**
     * Marker stored in values for a deleted entry. Lookups treat it as absent.
     */
    public static final Object DELETED = new Object();
    /**
     * True whenever a DELETED marker may sit among the first size slots. Reviving a slot through
     * put does not clear it; only gc does.
     */
    public boolean garbage = false;
    /**
     * Keys stay sorted ascending over the first size entries, and values holds the matching values.
     */
    public long[] keys;
    /**
     * Counts used slots, deleted ones included, until gc runs. The array lengths are the capacity.
     */
    public int size;
    public Object[] values;

    public LongSparseArray() {
        // The default request of 10 is rounded up to 14 slots by
        // ContainerHelpers.idealLongArraySize.
        this(10);
    }

    public LongSparseArray(int initialCapacity) {
        this.garbage = false;
        // Zero capacity shares the empty arrays, and the first put call allocates real ones.
        if (initialCapacity == 0) {
            this.keys = ContainerHelpers.EMPTY_LONGS;
            this.values = ContainerHelpers.EMPTY_OBJECTS;
        } else {
            initialCapacity = ContainerHelpers.idealLongArraySize(initialCapacity);
            this.keys = new long[initialCapacity];
            this.values = new Object[initialCapacity];
        }
        this.size = 0;
    }

    public LongSparseArray clone() {
        LongSparseArray copy = null;
        try {
            copy = (LongSparseArray) super.clone();
            // Copies both arrays so the clone never shares storage with this instance.
            copy.keys = this.keys.clone();
            copy.values = this.values.clone();
            return copy;
        } catch (CloneNotSupportedException ex) {
            return copy;
        }
    }

    /**
     * Only marks the slot and sets garbage. size stays unchanged until gc() compacts.
     */
    public void delete(long key) {
        // Deleted slots keep their keys, so the search sees the same sorted order as before any
        // deletion.
        int index = ContainerHelpers.binarySearch(this.keys, this.size, key);
        // Deleting a missing or already deleted key changes nothing and leaves garbage as it was.
        if (index >= 0 && this.values[index] != DELETED) {
            this.values[index] = DELETED;
            this.garbage = true;
        }
    }

    // Compacts the arrays by dropping entries marked as deleted.
    public final void gc() {
        // For keys {1, 4, 6} with values {a, DELETED, c}: c and key 6 move to slot 1, slot 2's
        // value becomes null, and size drops to 2.
        int n = this.size;
        int live = 0;
        long[] keys = this.keys;
        Object[] values = this.values;
        // Keeps survivors in their original order and nulls each vacated slot, so removed values
        // are not kept reachable.
        for (int index = 0; index < n; index++) {
            Object val = values[index];
            if (val != DELETED) {
                if (index != live) {
                    keys[live] = keys[index];
                    values[live] = val;
                    values[index] = null;
                }
                live++;
            }
        }
        this.garbage = false;
        this.size = live;
    }

    public Object get(long key) {
        // A missing key, a deleted key and a stored null all give null here.
        return get(key, null);
    }

    /**
     * A missing key and a deleted key both return valueIfKeyNotFound.
     */
    public Object get(long key, Object valueIfKeyNotFound) {
        int index = ContainerHelpers.binarySearch(this.keys, this.size, key);
        if (index >= 0) {
            Object value = this.values[index];
            if (value != DELETED) {
                return value;
            }
        }
        return valueIfKeyNotFound;
    }

    public long keyAt(int index) {
        // Compaction is deferred until positional access, so an index refers to live entries only.
        if (this.garbage) {
            gc();
        }
        return this.keys[index];
    }

    public void put(long key, Object value) {
        int index = ContainerHelpers.binarySearch(this.keys, this.size, key);
        // An existing key is overwritten in place, and this also revives a slot marked deleted.
        if (index >= 0) {
            this.values[index] = value;
            return;
        }
        index = ~index;
        // A deleted slot at the insertion point is reused without shifting. Its old key was larger
        // than the new key, so sorted order is kept.
        if (index < this.size) {
            if (this.values[index] == DELETED) {
                this.keys[index] = key;
                this.values[index] = value;
                return;
            }
        }
        // When the arrays are full and deletions are pending, compacting may free room. Positions
        // move, so the index is searched again.
        if (this.garbage && this.size >= this.keys.length) {
            gc();
            // The key is known to be absent and gc adds no keys, so the search result is negative
            // and its complement is the new insertion point.
            index = ~ContainerHelpers.binarySearch(this.keys, this.size, key);
        }
        // Growth uses idealLongArraySize(size + 1). For example, a full 14-slot array grows to
        // idealLongArraySize(15) = 30.
        if (this.size >= this.keys.length) {
            int n = ContainerHelpers.idealLongArraySize(this.size + 1);
            long[] nkeys = new long[n];
            Object[] nvalues = new Object[n];
            // The whole old arrays are copied. Slots past size are never reached by the key
            // search, which stops at size.
            System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
            System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
            this.keys = nkeys;
            this.values = nvalues;
        }
        // Shifts the tail right by one. With keys {3, 7}, inserting 5 gives index 1 and moves 7 to
        // slot 2.
        if (this.size - index != 0) {
            System.arraycopy(this.keys, index, this.keys, index + 1, this.size - index);
            System.arraycopy(this.values, index, this.values, index + 1, this.size - index);
        }
        this.keys[index] = key;
        this.values[index] = value;
        this.size++;
    }

    public int size() {
        if (this.garbage) {
            gc();
        }
        return this.size;
    }

    public Object valueAt(int index) {
        if (this.garbage) {
            gc();
        }
        return this.values[index];
    }

    public String toString() {
        // size() compacts first, so the keyAt and valueAt calls in the loop do not compact again.
        if (size() <= 0) {
            return "{}";
        }
        StringBuilder buffer = new StringBuilder(this.size * 28);
        buffer.append('{');
        for (int index = 0; index < this.size; index++) {
            if (index > 0) {
                buffer.append(", ");
            }
            buffer.append(keyAt(index));
            buffer.append('=');
            Object value = valueAt(index);
            // A value that is this map itself is printed as a label instead, which avoids endless
            // recursion.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}

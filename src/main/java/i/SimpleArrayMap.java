/*
 * Keeps a map in two aligned arrays, where entry i has its hash at hashes[i] and its key and value
 * at array[2i] and array[2i + 1]. A lookup binary-searches the hash and then compares keys among
 * equal hashes. indexOfKey returns either a hit or an encoded insertion point, which put decodes
 * with ~. put and removeAt shift both arrays together to keep them aligned. The index-based
 * methods let ArrayMap's views read and write entries in place.
 */
package i;

import java.util.Map;

/**
 * A map kept in arrays: hashes holds the key hashes sorted ascending, array the keys and
 * values interleaved, and size the number of entries.
 */
public class SimpleArrayMap {
    public int[] hashes;
    public Object[] array;
    public int size;

    public SimpleArrayMap() {
        // Starting from the shared zero-length arrays means the first put always grows to 4 slots.
        this.hashes = ContainerHelpers.EMPTY_INTS;
        this.array = ContainerHelpers.EMPTY_OBJECTS;
        this.size = 0;
    }

    // Grows the arrays to hold at least need entries; they never shrink here.
    public void ensureCapacity(int need) {
        if (this.hashes.length < need) {
            int[] hashes = new int[need];
            // The second array is twice as long because it holds pairs, and only the first size
            // entries are copied over.
            Object[] array = new Object[need << 1];
            System.arraycopy(this.hashes, 0, hashes, 0, this.size);
            System.arraycopy(this.array, 0, array, 0, this.size << 1);
            this.hashes = hashes;
            this.array = array;
        }
    }

    /**
     * Returns the index of key, or the bitwise complement of where it would be inserted. Keys
     * with equal hashes stand next to each other, so the run around the found hash is scanned.
     */
    public int indexOfKey(Object key) {
        // A null key takes hash 0, the same as any key whose hashCode is 0, and the key comparison
        // below tells them apart.
        int hash = key == null ? 0 : key.hashCode();
        int index = ContainerHelpers.binarySearch(this.hashes, this.size, hash);
        // A negative search result already marks the insertion point, and a direct hit needs no
        // scan.
        if (index < 0 || ContainerHelpers.equal(key, this.array[index << 1])) {
            return index;
        }
        // The search may land anywhere in a run of equal hashes, so both directions are scanned.
        // For hashes {1, 4, 4, 9} and an absent key with hash 4, the search lands on 1. The
        // forward scan stops at 3 and the backward scan at 0, so ~3 = -4 is returned and put
        // inserts after the run.
        int end = index + 1;
        for (; end < this.size && this.hashes[end] == hash; end++) {
            if (ContainerHelpers.equal(key, this.array[end << 1])) {
                return end;
            }
        }
        for (int before = index - 1; before >= 0 && this.hashes[before] == hash; before--) {
            if (ContainerHelpers.equal(key, this.array[before << 1])) {
                return before;
            }
        }
        return ~end;
    }

    // Returns the index of the first entry holding value, or -1.
    public int indexOfValue(Object value) {
        for (int index = 0; index < this.size; index++) {
            if (ContainerHelpers.equal(value, this.array[(index << 1) + 1])) {
                return index;
            }
        }
        return -1;
    }

    // Removes the entry at index and returns its value.
    public Object removeAt(int index) {
        Object old = this.array[(index << 1) + 1];
        // Entries after index move one place left; removing index 0 of 3 entries moves 2.
        int moved = this.size - index - 1;
        System.arraycopy(this.hashes, index + 1, this.hashes, index, moved);
        System.arraycopy(this.array, (index + 1) << 1, this.array, index << 1, moved << 1);
        this.size--;
        // The last pair now duplicates the one before it and is nulled, so the map keeps no extra
        // reference.
        this.array[this.size << 1] = null;
        this.array[(this.size << 1) + 1] = null;
        return old;
    }

    // Sets the value at index and returns the old one.
    public Object setValueAt(int index, Object value) {
        Object old = this.array[(index << 1) + 1];
        this.array[(index << 1) + 1] = value;
        return old;
    }

    public Object get(Object key) {
        int index = indexOfKey(key);
        // A missing key and a key mapped to null both give null; containsKey tells them apart.
        return index >= 0 ? this.array[(index << 1) + 1] : null;
    }

    public Object put(Object key, Object value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            return setValueAt(index, value);
        }
        index = ~index;
        // For example, a full map of 8 grows to 12, and a full map of 12 grows to 18.
        if (this.size >= this.hashes.length) {
            // Grows to 4, then 8, then by half again.
            ensureCapacity(this.size < 4 ? 4 : this.size < 8 ? 8 : this.size + (this.size >> 1));
        }
        // Opens slot index by shifting the tail right one entry. When index equals size the length
        // is 0 and nothing moves.
        System.arraycopy(this.hashes, index, this.hashes, index + 1, this.size - index);
        System.arraycopy(this.array, index << 1, this.array, (index + 1) << 1, (this.size - index) << 1);
        this.hashes[index] = key == null ? 0 : key.hashCode();
        this.array[index << 1] = key;
        this.array[(index << 1) + 1] = value;
        this.size++;
        return null;
    }

    public Object remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    public void clear() {
        // The capacity is dropped along with the count.
        this.hashes = ContainerHelpers.EMPTY_INTS;
        this.array = ContainerHelpers.EMPTY_OBJECTS;
        this.size = 0;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    public int size() {
        return this.size;
    }

    public boolean isEmpty() {
        return this.size <= 0;
    }

    // Equal to any Map holding the same entries.
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Any Map with the same size can compare equal, not only another SimpleArrayMap.
        if (!(obj instanceof Map) || ((Map) obj).size() != this.size) {
            return false;
        }
        Map other = (Map) obj;
        for (int index = 0; index < this.size; index++) {
            Object key = this.array[index << 1];
            Object value = this.array[(index << 1) + 1];
            Object theirs = other.get(key);
            // For a null value, the other map must return null and also contain the key, so an
            // absent key is not taken for a null mapping.
            if (value == null ? theirs != null || !other.containsKey(key) : !value.equals(theirs)) {
                return false;
            }
        }
        return true;
    }

    // The sum of each entry's key hash XOR value hash, as Map asks.
    @Override
    public int hashCode() {
        int result = 0;
        for (int index = 0; index < this.size; index++) {
            Object value = this.array[(index << 1) + 1];
            // hashes[index] already holds the key's hash, or 0 for null, so it is not computed
            // again.
            result += this.hashes[index] ^ (value == null ? 0 : value.hashCode());
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder("{");
        for (int index = 0; index < this.size; index++) {
            if (index > 0) {
                buffer.append(", ");
            }
            Object key = this.array[index << 1];
            Object value = this.array[(index << 1) + 1];
            // A key or value that is the map itself prints as (this Map), which stops endless
            // recursion.
            buffer.append(key == this ? "(this Map)" : key).append('=').append(value == this ? "(this Map)" : value);
        }
        return buffer.append('}').toString();
    }
}

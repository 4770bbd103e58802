package i;

import java.util.Map;

/**
 * A map kept in arrays: a holds the key hashes sorted ascending, b the keys and values
 * interleaved, and c the number of entries.
 */
public class f_2 {
    public int[] a;
    public Object[] b;
    public int c;

    public f_2() {
        this.a = b_2.a;
        this.b = b_2.c;
        this.c = 0;
    }

    // Grows the arrays to hold at least need entries; they never shrink here.
    public void b(int need) {
        if (this.a.length < need) {
            int[] hashes = new int[need];
            Object[] array = new Object[need << 1];
            System.arraycopy(this.a, 0, hashes, 0, this.c);
            System.arraycopy(this.b, 0, array, 0, this.c << 1);
            this.a = hashes;
            this.b = array;
        }
    }

    /**
     * Returns the index of key, or the bitwise complement of where it would be inserted. Keys
     * with equal hashes stand next to each other, so the run around the found hash is scanned.
     */
    public int e(Object key) {
        int hash = key == null ? 0 : key.hashCode();
        int index = b_2.a(this.a, this.c, hash);
        if (index < 0 || b_2.c(key, this.b[index << 1])) {
            return index;
        }
        int end = index + 1;
        for (; end < this.c && this.a[end] == hash; end++) {
            if (b_2.c(key, this.b[end << 1])) {
                return end;
            }
        }
        for (int before = index - 1; before >= 0 && this.a[before] == hash; before--) {
            if (b_2.c(key, this.b[before << 1])) {
                return before;
            }
        }
        return ~end;
    }

    // Returns the index of the first entry holding value, or -1.
    public int g(Object value) {
        for (int index = 0; index < this.c; index++) {
            if (b_2.c(value, this.b[(index << 1) + 1])) {
                return index;
            }
        }
        return -1;
    }

    // Removes the entry at index and returns its value.
    public Object i(int index) {
        Object old = this.b[(index << 1) + 1];
        int moved = this.c - index - 1;
        System.arraycopy(this.a, index + 1, this.a, index, moved);
        System.arraycopy(this.b, (index + 1) << 1, this.b, index << 1, moved << 1);
        this.c--;
        this.b[this.c << 1] = null;
        this.b[(this.c << 1) + 1] = null;
        return old;
    }

    // Sets the value at index and returns the old one.
    public Object j(int index, Object value) {
        Object old = this.b[(index << 1) + 1];
        this.b[(index << 1) + 1] = value;
        return old;
    }

    public Object get(Object key) {
        int index = e(key);
        return index >= 0 ? this.b[(index << 1) + 1] : null;
    }

    public Object put(Object key, Object value) {
        int index = e(key);
        if (index >= 0) {
            return j(index, value);
        }
        index = ~index;
        if (this.c >= this.a.length) {
            // Grows to 4, then 8, then by half again.
            b(this.c < 4 ? 4 : this.c < 8 ? 8 : this.c + (this.c >> 1));
        }
        System.arraycopy(this.a, index, this.a, index + 1, this.c - index);
        System.arraycopy(this.b, index << 1, this.b, (index + 1) << 1, (this.c - index) << 1);
        this.a[index] = key == null ? 0 : key.hashCode();
        this.b[index << 1] = key;
        this.b[(index << 1) + 1] = value;
        this.c++;
        return null;
    }

    public Object remove(Object key) {
        int index = e(key);
        return index >= 0 ? i(index) : null;
    }

    public void clear() {
        this.a = b_2.a;
        this.b = b_2.c;
        this.c = 0;
    }

    public boolean containsKey(Object key) {
        return e(key) >= 0;
    }

    public boolean containsValue(Object value) {
        return g(value) >= 0;
    }

    public int size() {
        return this.c;
    }

    public boolean isEmpty() {
        return this.c <= 0;
    }

    // Equal to any Map holding the same entries.
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Map) || ((Map) obj).size() != this.c) {
            return false;
        }
        Map other = (Map) obj;
        for (int index = 0; index < this.c; index++) {
            Object key = this.b[index << 1];
            Object value = this.b[(index << 1) + 1];
            Object theirs = other.get(key);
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
        for (int index = 0; index < this.c; index++) {
            Object value = this.b[(index << 1) + 1];
            result += this.a[index] ^ (value == null ? 0 : value.hashCode());
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder("{");
        for (int index = 0; index < this.c; index++) {
            if (index > 0) {
                buffer.append(", ");
            }
            Object key = this.b[index << 1];
            Object value = this.b[(index << 1) + 1];
            buffer.append(key == this ? "(this Map)" : key).append('=').append(value == this ? "(this Map)" : value);
        }
        return buffer.append('}').toString();
    }
}

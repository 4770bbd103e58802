package i;

public class c_2 implements Cloneable {
    /**
     * Marker stored in c for a deleted entry. Lookups treat it as absent.
     */
    public static final Object e = new Object();
    public boolean a = false;
    /**
     * Keys in b stay sorted ascending over the first d entries, and c holds the matching values.
     */
    public long[] b;
    public int d;
    public Object[] c;

    public c_2() {
        // The default request of 10 is rounded up to 14 slots by b_2.e.
        this(10);
    }

    public c_2(int initialCapacity) {
        this.a = false;
        // Zero capacity shares the empty arrays, and the first g call allocates real ones.
        if (initialCapacity == 0) {
            this.b = b_2.b;
            this.c = b_2.c;
        } else {
            initialCapacity = b_2.e(initialCapacity);
            this.b = new long[initialCapacity];
            this.c = new Object[initialCapacity];
        }
        this.d = 0;
    }

    public c_2 clone() {
        c_2 copy = null;
        try {
            copy = (c_2) super.clone();
            // Copies both arrays so the clone never shares storage with this instance.
            copy.b = (long[]) this.b.clone();
            copy.c = (Object[]) this.c.clone();
            return copy;
        } catch (CloneNotSupportedException ex) {
            return copy;
        }
    }

    /**
     * Only marks the slot and sets a. d stays unchanged until c() compacts.
     */
    public void b(long key) {
        int index = b_2.b(this.b, this.d, key);
        if (index >= 0 && this.c[index] != e) {
            this.c[index] = e;
            this.a = true;
        }
    }

    // Compacts the arrays by dropping entries marked as deleted.
    public final void c() {
        int n = this.d;
        int o = 0;
        long[] keys = this.b;
        Object[] values = this.c;
        // Keeps survivors in their original order and nulls each vacated slot, so removed values
        // are not kept reachable.
        for (int index = 0; index < n; index++) {
            Object val = values[index];
            if (val != e) {
                if (index != o) {
                    keys[o] = keys[index];
                    values[o] = val;
                    values[index] = null;
                }
                o++;
            }
        }
        this.a = false;
        this.d = o;
    }

    public Object d(long key) {
        return e(key, null);
    }

    /**
     * A missing key and a deleted key both return valueIfKeyNotFound.
     */
    public Object e(long key, Object valueIfKeyNotFound) {
        int index = b_2.b(this.b, this.d, key);
        if (index >= 0) {
            Object value = this.c[index];
            if (value != e) {
                return value;
            }
        }
        return valueIfKeyNotFound;
    }

    public long f(int index) {
        // Compaction is deferred until positional access, so an index refers to live entries only.
        if (this.a) {
            c();
        }
        return this.b[index];
    }

    public void g(long key, Object value) {
        int index = b_2.b(this.b, this.d, key);
        // An existing key is overwritten in place, and this also revives a slot marked deleted.
        if (index >= 0) {
            this.c[index] = value;
            return;
        }
        index = ~index;
        // A deleted slot at the insertion point is reused without shifting. Its old key was larger
        // than the new key, so sorted order is kept.
        if (index < this.d) {
            if (this.c[index] == e) {
                this.b[index] = key;
                this.c[index] = value;
                return;
            }
        }
        // When the arrays are full and deletions are pending, compacting may free room. Positions
        // move, so the index is searched again.
        if (this.a && this.d >= this.b.length) {
            c();
            index = ~b_2.b(this.b, this.d, key);
        }
        // Growth uses b_2.e(d + 1). For example, a full 14-slot array grows to e(15) = 30.
        if (this.d >= this.b.length) {
            int n = b_2.e(this.d + 1);
            long[] nkeys = new long[n];
            Object[] nvalues = new Object[n];
            System.arraycopy(this.b, 0, nkeys, 0, this.b.length);
            System.arraycopy(this.c, 0, nvalues, 0, this.c.length);
            this.b = nkeys;
            this.c = nvalues;
        }
        // Shifts the tail right by one. With keys {3, 7}, inserting 5 gives index 1 and moves 7 to
        // slot 2.
        if (this.d - index != 0) {
            System.arraycopy(this.b, index, this.b, index + 1, this.d - index);
            System.arraycopy(this.c, index, this.c, index + 1, this.d - index);
        }
        this.b[index] = key;
        this.c[index] = value;
        this.d++;
    }

    public int h() {
        if (this.a) {
            c();
        }
        return this.d;
    }

    public Object i(int index) {
        if (this.a) {
            c();
        }
        return this.c[index];
    }

    public String toString() {
        // h() compacts first, so the f and i calls in the loop do not compact again.
        if (h() <= 0) {
            return "{}";
        }
        StringBuilder buffer = new StringBuilder(this.d * 28);
        buffer.append('{');
        for (int index = 0; index < this.d; index++) {
            if (index > 0) {
                buffer.append(", ");
            }
            buffer.append(f(index));
            buffer.append('=');
            Object value = i(index);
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

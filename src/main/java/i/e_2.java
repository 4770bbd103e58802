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
 * map overrides: a() clear, b(index, offset) the key (0) or value (1) at index, c() the map, d()
 * the size, e(key) and f(value) an index or less than 0, g(key, value) put, h(index) remove,
 * i(index, value) set a value.
 */
public abstract class e_2 {
    public Set j;
    public Set k;
    public Collection o;

    public abstract void a();

    public abstract Object b(int index, int offset);

    public abstract Map c();

    public abstract int d();

    public abstract int e(Object key);

    public abstract int f(Object value);

    public abstract void g(Object key, Object value);

    public abstract void h(int index);

    public abstract Object i(int index, Object value);

    public Set l() {
        if (this.j == null) {
            this.j = new AbstractSet() {
                @Override
                public Iterator iterator() {
                    return new Positions(-1);
                }

                @Override
                public int size() {
                    return d();
                }

                @Override
                public boolean contains(Object o) {
                    if (!(o instanceof Map.Entry)) {
                        return false;
                    }
                    int index = e(((Map.Entry) o).getKey());
                    return index >= 0 && b_2.c(b(index, 1), ((Map.Entry) o).getValue());
                }

                @Override
                public void clear() {
                    a();
                }
            };
        }
        return this.j;
    }

    public Set m() {
        if (this.k == null) {
            this.k = new AbstractSet() {
                @Override
                public Iterator iterator() {
                    return new Positions(0);
                }

                @Override
                public int size() {
                    return d();
                }

                @Override
                public boolean contains(Object o) {
                    return e(o) >= 0;
                }

                @Override
                public boolean remove(Object o) {
                    int index = e(o);
                    if (index < 0) {
                        return false;
                    }
                    h(index);
                    return true;
                }

                @Override
                public void clear() {
                    a();
                }
            };
        }
        return this.k;
    }

    public Collection n() {
        if (this.o == null) {
            this.o = new AbstractCollection() {
                @Override
                public Iterator iterator() {
                    return new Positions(1);
                }

                @Override
                public int size() {
                    return d();
                }

                @Override
                public boolean contains(Object o) {
                    return f(o) >= 0;
                }

                @Override
                public void clear() {
                    a();
                }
            };
        }
        return this.o;
    }

    // Walks the entries in order: offset 0 gives keys, 1 values, -1 entries.
    final class Positions implements Iterator {
        final int offset;
        int next;
        boolean removable;

        Positions(int offset) {
            this.offset = offset;
        }

        @Override
        public boolean hasNext() {
            return this.next < d();
        }

        @Override
        public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            this.removable = true;
            int index = this.next++;
            return this.offset < 0 ? new Entry(index) : b(index, this.offset);
        }

        @Override
        public void remove() {
            if (!this.removable) {
                throw new IllegalStateException();
            }
            this.removable = false;
            h(--this.next);
        }
    }

    // The entry at one index; setValue writes through to the map.
    final class Entry implements Map.Entry {
        final int index;

        Entry(int index) {
            this.index = index;
        }

        @Override
        public Object getKey() {
            return b(this.index, 0);
        }

        @Override
        public Object getValue() {
            return b(this.index, 1);
        }

        @Override
        public Object setValue(Object value) {
            return i(this.index, value);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Map.Entry && b_2.c(getKey(), ((Map.Entry) o).getKey())
                    && b_2.c(getValue(), ((Map.Entry) o).getValue());
        }

        @Override
        public int hashCode() {
            Object key = getKey();
            Object value = getValue();
            return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
        }

        @Override
        public String toString() {
            return getKey() + "=" + getValue();
        }
    }
}

package i;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class a_2 extends f_2 implements Map {
    public e_2 h;

    @Override
    public Set entrySet() {
        return l().l();
    }

    @Override
    public Set keySet() {
        return l().m();
    }

    // Lazily creates the helper backing the collection views.
    public final e_2 l() {
        // Created on the first view request and then reused, so entrySet, keySet and values all
        // share one helper.
        if (this.h == null) {
            this.h = new e_2() {
                @Override
                public Map c() {
                    return a_2.this;
                }

                @Override
                public void a() {
                    a_2.this.clear();
                }

                @Override
                public int d() {
                    return a_2.this.c;
                }

                @Override
                public int e(Object key) {
                    return a_2.this.e(key);
                }

                @Override
                public int f(Object value) {
                    return a_2.this.g(value);
                }

                @Override
                public Object b(int index, int offset) {
                    // Two slots of b per entry. For example, index 3 with offset 1 reads b[7].
                    return a_2.this.b[(index << 1) + offset];
                }

                @Override
                public void g(Object key, Object value) {
                    a_2.this.put(key, value);
                }

                @Override
                public void h(int index) {
                    a_2.this.i(index);
                }

                @Override
                public Object i(int index, Object value) {
                    return a_2.this.j(index, value);
                }
            };
        }
        return this.h;
    }

    @Override
    public void putAll(Map other) {
        // Entries go through put one by one, so keys already present take the value from other.
        b(this.c + other.size());
        for (Map.Entry entry : (Set<Map.Entry>) other.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Collection values() {
        return l().n();
    }
}

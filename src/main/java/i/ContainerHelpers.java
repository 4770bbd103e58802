/*
 * Supplies the shared pieces of the array containers in this package. SimpleArrayMap and
 * LongSparseArray each keep a sorted prefix, the first size slots, of a primitive array and find
 * entries in it with binarySearch. A negative result encodes where a missing value would go, and
 * their put methods decode it with ~. Containers start from the empty arrays here, and
 * LongSparseArray sizes its arrays with idealLongArraySize.
 */
package i;

public abstract class ContainerHelpers {
    /**
     * Zero-length arrays cannot hold anything, so one instance serves every empty container.
     */
    public static final int[] EMPTY_INTS = new int[0];
    public static final long[] EMPTY_LONGS = new long[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Equal when both are null or the same reference, or when a.equals(b).
     */
    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    // Returns the index of value, or the bitwise complement of its insertion point.
    public static int binarySearch(int[] array, int size, int value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            // The unsigned shift keeps the midpoint correct even if lo + hi overflows int.
            int mid = (lo + hi) >>> 1;
            int midValue = array[mid];
            if (midValue < value) {
                lo = mid + 1;
            } else if (midValue <= value) {
                return mid;
            } else {
                hi = mid - 1;
            }
        }
        // Requires the first size entries to be sorted ascending. For {2, 5, 9}, searching for 6
        // gives ~2 = -3.
        return ~lo;
    }

    public static int binarySearch(long[] array, int size, long value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            long mv = array[mid];
            if (mv < value) {
                lo = mid + 1;
            } else if (mv <= value) {
                return mid;
            } else {
                hi = mid - 1;
            }
        }
        return ~lo;
    }

    /**
     * Returns the smallest (2^shift) - 12 that is at least need, with shift starting at 4. For
     * example, need 10 gives 20. If no candidate fits, need comes back unchanged.
     */
    public static int idealByteArraySize(int need) {
        for (int shift = 4; shift < 32; shift++) {
            // The candidates run 4, 20, 52, 116, 244 and so on.
            int candidate = (1 << shift) - 12;
            if (need <= candidate) {
                return candidate;
            }
        }
        return need;
    }

    /**
     * need 10 becomes idealByteArraySize(80) = 116, and 116 / 8 gives 14 slots.
     */
    public static int idealLongArraySize(int need) {
        return idealByteArraySize(need * 8) / 8;
    }
}

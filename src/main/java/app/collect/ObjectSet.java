/*
 * A hash set of non-null objects kept by linear probing in a power-of-two array. add hashes an
 * element into a slot through mask and doubles the array once size reaches threshold. backShift
 * deletes a slot and pulls later entries of its probe run back, so a probe that stops at the first
 * null still finds every element.
 */
package app.collect;

public final class ObjectSet<T> {
    public T[] table;

    public int size;

    public int mask, threshold;

    public ObjectSet() {
        // numberOfLeadingZeros(15) is 28, so the table starts at 1 << 4 = 16 slots, with mask 15
        // and threshold 12.
        int tableSize = 1 << 32 - Integer.numberOfLeadingZeros(15);
        mask = tableSize - 1;
        threshold = (int) (tableSize * .75f);
        //noinspection unchecked
        table = (T[]) new Object[tableSize];
    }

    public boolean add(T element) {

        T[] table = this.table;
        int mask = this.mask;
        // A null element throws here; equal elements share a home slot, so the probe meets any
        // duplicate before a null.
        int i = hash(element.hashCode()) & mask;
        T current = table[i];
        if (current != null) {
            if (current.equals(element)) return false;
            while (true) {
                i = i + 1 & mask;
                current = table[i];
                if (current == null) break;
                if (current.equals(element)) return false;
            }
        }

        table[i] = element;
        // With 16 slots, the 12th add makes size 12 and grows the table to 32 slots, mask 31,
        // threshold 24.
        if (++size >= threshold) {

            final T[] oldTable = this.table;

            int oldIndex = oldTable.length;

            int newSize = oldIndex << 1;

            int newMask = newSize - 1;

            //noinspection unchecked
            T[] newTable = (T[]) new Object[newSize];

            // 把舊表中的每個元素重新放入新表
            for (int remaining = size; remaining-- != 0;) {

                // Walks old slots downward, skipping nulls, until size elements are moved; they
                // are already distinct, so no equals check is needed.
                do {
                    oldIndex--;
                } while (oldTable[oldIndex] == null);

                int h = hash(oldTable[oldIndex].hashCode()) & newMask;

                if (newTable[h] != null) {
                    do {
                        h = h + 1 & newMask;
                    } while (newTable[h] != null);
                }

                newTable[h] = oldTable[oldIndex];

            }
            this.mask = newMask;
            threshold = (int) (newSize * .75f);

            this.table = newTable;

        }

        return true;

    }

    public static int hash(int x) {
        final int h = x * 0x9E3779B9;
        return h ^ h >>> 16;
    }

    // 移除位置 i 的元素，並把後面的元素往回移以保持探測鏈完整
    @SuppressWarnings("UnusedReturnValue")
    public boolean backShift(int i, T[] table, int mask) {
        --size;

        while (true) {
            int j = i + 1;
            while (true) {
                j &= mask;

                T t = table[j];

                if (t == null) {
                    table[i] = null;
                    return true;
                }

                int k = hash(t.hashCode()) & mask;
                // Moves t back into i only when its home k is not cyclically within (i, j]; the
                // second form covers a run that wrapped past the array end.
                if (i <= j ? i >= k || k > j : i >= k && k > j) {
                    table[i] = t;
                    i = j;
                    break;
                }

                j++;
            }
        }

    }
}

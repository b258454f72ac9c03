/*
 * Maps int keys to values through two parallel arrays kept sorted by key and searched by binary
 * search. Removal only marks a value slot with a shared sentinel and raises a flag, and compaction
 * runs lazily before size or index reads and before growing a full array. Insertion can reuse a
 * marked slot at the insertion point, so many remove-then-put cycles need no shifting.
 */
package android.support.v4.c;

public class d<E> {
    // marks a removed slot until the arrays are compacted
    private static final Object a = new Object();
    /**
     * True while at least one slot holds the sentinel; only compaction and clearing reset it.
     */
    private boolean b = false;
    /**
     * Keys sorted ascending in the first e slots; d holds each key's value at the same index.
     */
    private int[] c;
    private Object[] d;
    /**
     * Count of used slots, including ones marked removed until compaction.
     */
    private int e;

    public d() {
        this(10);
    }

    public d(int initialCapacity) {
        // Rounded through h, so the default 10 becomes 13: g(40) picks 64-12=52, and 52/4=13.
        initialCapacity = h(initialCapacity);
        this.c = new int[initialCapacity];
        this.d = new Object[initialCapacity];
        this.e = 0;
    }

    // returns the index of key, or the complement of its insertion point
    private static int a(int[] a, int start, int len, int key) {
        // low and high are exclusive bounds; for keys [2,5,9] and key 6 the loop ends with high=2,
        // so the result is ~2 = -3.
        int high = start + len;
        int low = start - 1;
        while (high - low > 1) {
            int guess = (high + low) / 2;
            if (a[guess] < key) {
                low = guess;
            } else {
                high = guess;
            }
        }
        // The key is larger than every entry, so the insertion point is the end of the range.
        if (high == start + len) {
            return ~(high);
        } else if (a[high] == key) {
            return high;
        } else {
            return ~high;
        }
    }

    // drops removed slots and packs the remaining entries
    private void c() {
        int n = this.e;
        int o = 0;
        int[] keys = this.c;
        Object[] values = this.d;
        int i = 0;
        // Two-pointer pass: o is the next write slot, so live entries keep their relative order.
        while (i < n) {
            Object val = values[i];
            if (val != a) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                }
                o++;
            }
            i++;
        }
        this.b = false;
        this.e = o;
    }

    /**
     * Returns the smallest (1<<i)-12 for i from 4 up that is at least n, for example 52 for 40, or
     * n itself if none qualifies.
     */
    static int g(int n) {
        int i = 4;
        while (i < 32) {
            if (n <= (1 << i) - 12) {
                return (1 << i) - 12;
            }
            i++;
        }
        return n;
    }

    static int h(int n) {
        // For example 14 gives g(56)=116, then 116/4=29.
        return g(n * 4) / 4;
    }

    public int a() {
        // Compacts first so marked slots are not counted.
        if (this.b) {
            c();
        }
        return this.e;
    }

    public E a(int key) {
        return a(key, null);
    }

    public E a(int key, E valueIfKeyNotFound) {
        int i = a(this.c, 0, this.e, key);
        // A marked slot reads as absent even though its key is still found.
        if (i < 0 || this.d[i] == a) {
            return valueIfKeyNotFound;
        }
        return (E) this.d[i];
    }

    public void b() {
        int n = this.e;
        Object[] values = this.d;
        for (int i = 0; i < n; i++) {
            // Values are nulled so the arrays no longer reference them; keys and capacity stay as
            // they are.
            values[i] = null;
        }
        this.e = 0;
        this.b = false;
    }

    public void b(int key) {
        int i = a(this.c, 0, this.e, key);
        if (i >= 0 && this.d[i] != a) {
            this.d[i] = a;
            this.b = true;
        }
    }

    public void b(int key, E value) {
        int i = a(this.c, 0, this.e, key);
        // An existing key is overwritten in place, which also revives a slot marked removed.
        if (i >= 0) {
            this.d[i] = value;
            return;
        }
        i ^= -1;
        if (i >= this.e || this.d[i] != a) {
            // Compacting can free space without growing, but it moves entries, so the insertion
            // point is searched again.
            if (this.b && this.e >= this.c.length) {
                c();
                i = a(this.c, 0, this.e, key) ^ -1;
            }
            if (this.e >= this.c.length) {
                // Grows to h(e+1), for example from 13 slots to h(14)=29.
                int n = h(this.e + 1);
                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];
                System.arraycopy(this.c, 0, nkeys, 0, this.c.length);
                System.arraycopy(this.d, 0, nvalues, 0, this.d.length);
                this.c = nkeys;
                this.d = nvalues;
            }
            if (this.e - i != 0) {
                // Shifts the tail right by one to open slot i in both arrays.
                System.arraycopy(this.c, i, this.c, i + 1, this.e - i);
                System.arraycopy(this.d, i, this.d, i + 1, this.e - i);
            }
            this.c[i] = key;
            this.d[i] = value;
            this.e++;
            return;
        }
        this.c[i] = key;
        this.d[i] = value;
    }

    public void c(int key) {
        b(key);
    }

    public void d(int index) {
        // Marks by position; the index refers to the current, possibly uncompacted, layout.
        if (this.d[index] != a) {
            this.d[index] = a;
            this.b = true;
        }
    }

    public int e(int index) {
        // Compacts first so the index counts only live entries.
        if (this.b) {
            c();
        }
        return this.c[index];
    }

    public E f(int index) {
        if (this.b) {
            c();
        }
        return (E) this.d[index];
    }
}

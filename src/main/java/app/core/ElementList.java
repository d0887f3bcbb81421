/*
 * Append-only growable array of non-null ContentProvider elements. The backing array, the count
 * and the copyOnWrite flag together decide whether add writes into the current array in place or
 * first copies into a new, larger, unshared one.
 */
package app.core;

public final class ElementList {
    /**
     * Zero-length array shared by every list built with capacity zero; the first add on such a
     * list always copies, because a count of 1 exceeds its length of 0.
     */
    static final ContentProvider[] EMPTY;

    static {
        EMPTY = new ContentProvider[0];
    }

    ContentProvider[] elements;
    int elementCount;
    /**
     * When true, the next add copies the array before writing and then clears the flag.
     */
    boolean copyOnWrite;

    public ElementList() {
        this(10);
    }

    public ElementList(int initialCapacity) {
        if (initialCapacity >= 0) {
            ContentProvider[] initialElements;
            if (initialCapacity == 0) {
                initialElements = EMPTY;
            } else {
                initialElements = new ContentProvider[initialCapacity];
            }
            this.elements = initialElements;
            this.elementCount = 0;
            this.copyOnWrite = false;
            return;
        }
        throw new IllegalArgumentException("'initialCapacity' must not be negative");
    }

    public final void add(ContentProvider contentProvider) {
        int capacity;
        if (contentProvider != null) {
            capacity = this.elements.length;
            int newCount = this.elementCount + 1;
            if (!(this.copyOnWrite | (newCount > capacity))) {
                this.elements[this.elementCount] = contentProvider;
                this.elementCount = newCount;
                return;
            }
            // grow by half when full, or copy when the backing array is shared
            ContentProvider[] grownElements = new ContentProvider[Math.max(this.elements.length, (newCount >> 1) + newCount)];
            // Worked example: with 10 slots full, newCount 11 gives max(10, 5 + 11) = 16 slots;
            // when copyOnWrite alone forces the copy, max keeps at least the current length.
            System.arraycopy(this.elements, 0, grownElements, 0, this.elementCount);
            this.elements = grownElements;
            this.copyOnWrite = false;
            this.elements[this.elementCount] = contentProvider;
            this.elementCount = newCount;
            return;
        }
        throw new NullPointerException("'element' cannot be null");
    }
}

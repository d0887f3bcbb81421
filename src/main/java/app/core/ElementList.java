package app.core;

public final class ElementList {
    static final ContentProvider[] EMPTY;

    static {
        EMPTY = new ContentProvider[0];
    }

    ContentProvider[] elements;
    int elementCount;
    boolean copyOnWrite;

    public ElementList() {
        this(10);
    }

    /**
     * A negative capacity throws. Zero reuses the shared EMPTY array instead of allocating.
     */
    public ElementList(int i) {
        if (i >= 0) {
            ContentProvider[] contentProviderArr;
            if (i == 0) {
                contentProviderArr = EMPTY;
            } else {
                contentProviderArr = new ContentProvider[i];
            }
            this.elements = contentProviderArr;
            this.elementCount = 0;
            this.copyOnWrite = false;
            return;
        }
        throw new IllegalArgumentException("'initialCapacity' must not be negative");
    }

    public final void add(ContentProvider contentProvider) {
        int i;
        if (contentProvider != null) {
            i = this.elements.length;
            int i2 = this.elementCount + 1;
            // Writes in place only if the array is unshared and has room. Adding to 10 full slots
            // allocates max(10, 5 + 11) = 16.
            if (!(this.copyOnWrite | (i2 > i))) {
                this.elements[this.elementCount] = contentProvider;
                this.elementCount = i2;
                return;
            }
            // grow by half when full, or copy when the backing array is shared
            ContentProvider[] contentProviderArr = new ContentProvider[Math.max(this.elements.length, (i2 >> 1) + i2)];
            System.arraycopy(this.elements, 0, contentProviderArr, 0, this.elementCount);
            this.elements = contentProviderArr;
            this.copyOnWrite = false;
            this.elements[this.elementCount] = contentProvider;
            this.elementCount = i2;
            return;
        }
        // Null elements are always rejected.
        throw new NullPointerException("'element' cannot be null");
    }
}

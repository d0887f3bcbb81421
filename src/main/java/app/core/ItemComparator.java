/*
 * Orders ThumbnailLoader media items by delegating to compareByDateTaken; arguments that are not
 * MediaItem fail the cast.
 */
package app.core;

import java.util.Comparator;

final class ItemComparator implements Comparator {
    public static final ItemComparator INSTANCE = new ItemComparator();

    public ItemComparator() {
    }

    @Override
    public final int compare(Object o1, Object o2) {
        return ThumbnailLoader.compareByDateTaken((ThumbnailLoader.MediaItem) o1, (ThumbnailLoader.MediaItem) o2);
    }
}

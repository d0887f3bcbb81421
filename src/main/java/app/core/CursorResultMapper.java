/*
 * Wraps an EntityDao and passes a Cursor to its loadAllAndCloseCursor or loadUniqueAndCloseCursor,
 * returning a list or a single entity.
 */
package app.core;

import android.database.Cursor;

import java.util.List;

public final class CursorResultMapper<T> {
    private final EntityDao<T, ?> dao;

    public CursorResultMapper(EntityDao<T, ?> dao) {
        this.dao = dao;
    }

    public final List<T> loadAll(Cursor cursor) {
        return this.dao.loadAllAndCloseCursor(cursor);
    }

    public final T loadUnique(Cursor cursor) {
        return this.dao.loadUniqueAndCloseCursor(cursor);
    }
}

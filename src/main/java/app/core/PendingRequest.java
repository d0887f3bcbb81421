/*
 * Plain holder grouping a pipe, DAO, key, name and two stages.
 */
package app.core;

public final class PendingRequest<SRC, DST> {
    Pipe<DST> converter;
    String key;
    String name;
    EntityDao<DST, ?> resolver;
    Stage downstream;
    Stage upstream;
}

package app.core;

/**
 * Marks a value that identifies something (the first part of a {@link CompositeKey}, an SDK).
 */
public interface Identifier {
}

package app.core;

/**
 * The base class of flags.
 */
public abstract class BaseFlags {
    /**
     * Generic boolean flags for this type.
     */
    public boolean flagOne;

    /**
     * Generic boolean flags for this type.
     */
    public boolean flagTwo;
}

package app.core;

/**
 * Where LogFacade's messages go once it is initialised.
 */
public abstract class LogBackend {
    public abstract void debug(String tag, String message);

    public abstract void info(String tag, String message);

    public abstract void error(String tag, String message);

    /**
     * Warnings are kept with the info entries unless a backend says otherwise.
     */
    public void warn(String tag, String message) {
        info(tag, message);
    }
}

/*
 * Checks once, at class load, through reflection whether a named logging class is on the
 * classpath, and keeps the result in a public flag.
 */
package app.core;

public final class LogAdaptorChecker {
    public static final LogAdaptorChecker instance = new LogAdaptorChecker();

    public boolean logAdaptorAvailable;

    private LogAdaptorChecker() {
        try {
            Class.forName("com.huawei.appgallery.log.LogAdaptor");
            logAdaptorAvailable = true;
        } catch (ClassNotFoundException e) {
            logAdaptorAvailable = false;
        }
    }
}

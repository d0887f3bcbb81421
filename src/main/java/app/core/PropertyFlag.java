package app.core;

import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.Security;
import java.util.Map;

/**
 * Utility class for reading boolean security and system properties.
 */
public final class PropertyFlag {
    private static final ThreadLocal threadOverrides = new ThreadLocal();

    /**
     * Decides whether the property is true
     * @param property property name
     * @return true if property is true, false else
     */
    public static boolean isTrueProperty(final String property) {
        // security property first
        try {
            // Lookup order is security property, then this thread's override map, then system
            // property; the first non-null value wins even if it is not "true".
            String value = (String) AccessController.doPrivileged(new PrivilegedAction<Object>() {
                public Object run() {
                    return Security.getProperty(property);
                }
            });

            if (value == null) {
                // check thread context settings, then system property
                Map props = (Map) threadOverrides.get();
                if (props == null || (value = (String) props.get(property)) == null) {
                    value = (String) AccessController.doPrivileged(new PrivilegedAction() {
                        public Object run() {
                            return System.getProperty(property);
                        }
                    });
                }
            }

            // Only a four-character case-insensitive "true" counts; " true", "yes" or "1" all read
            // as false.
            if ((value != null) && value.length() == 4) {
                return ((value.charAt(0) == 't') || (value.charAt(0) == 'T'))
                        && ((value.charAt(1) == 'r') || (value.charAt(1) == 'R'))
                        && ((value.charAt(2) == 'u') || (value.charAt(2) == 'U'))
                        && ((value.charAt(3) == 'e') || (value.charAt(3) == 'E'));
            }
        } catch (AccessControlException e) {
            // Lacking permission to read a property means false rather than an exception.
            return false;
        }
        return false;
    }
}

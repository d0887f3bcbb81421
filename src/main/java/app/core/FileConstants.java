/*
 * Builds a path fragment: the platform file separator followed by phoneservice.
 */
package app.core;

import java.io.File;

public final class FileConstants {
    public static final String PHONESERVICE_STRING;

    static {
        PHONESERVICE_STRING = File.separator + "phoneservice";
    }

}

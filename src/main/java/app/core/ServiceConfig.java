/*
 * Process-wide mutable static state: a tag list, plus the current tag and label.
 */
package app.core;

import java.util.List;

public final class ServiceConfig {
    public static List<String> tagList;

    public static String currentTag;
    public static String currentLabel;
}

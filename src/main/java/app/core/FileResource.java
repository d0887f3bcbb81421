/*
 * Wraps a File as a resource and adds nothing to the base wrapper.
 */
package app.core;

import java.io.File;

public final class FileResource extends ResourceWrapper<File> {
    public FileResource(File file) {
        super(file);
    }
}

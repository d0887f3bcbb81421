package app.core;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * handles an object together with a file and options
 */
public interface FileValidator<T> {
    /**
     * @return whether the object was handled for the file under the options
     */
    boolean validate(@NonNull T object, @NonNull File file, @NonNull DecodeOptions options);
}

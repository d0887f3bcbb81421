/*
 * A FileValidator over resources that also builds a SourceMode from decode options.
 */
package app.core;

import androidx.annotation.NonNull;

public interface Requester<T> extends FileValidator<Resource<T>> {

    @NonNull
    SourceMode create(@NonNull DecodeOptions options);
}

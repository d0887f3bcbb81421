/*
 * Disk-cache writer that binds a data value and decode options to a FileValidator, so the cache
 * only has to supply the target file when it writes.
 */
package app.core;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

final class FileEntryDecoder<DataType> implements DiskCache.Writer {
    private final FileValidator<DataType> decoder;
    private final DecodeOptions options;
    private final DataType source;

    FileEntryDecoder(FileValidator<DataType> fileValidator, DataType data, DecodeOptions decodeOptions) {
        this.decoder = fileValidator;
        this.source = data;
        this.options = decodeOptions;
    }

    @Override
    public final boolean write(@NonNull File file) {
        // The validator's boolean is returned unchanged, and the DiskCache.Writer contract reads
        // it as whether the write succeeded.
        return this.decoder.validate(this.source, file, this.options);
    }
}

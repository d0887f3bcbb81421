/*
 * Contract for loaders that turn a model into loadable data. handles reports whether a model is
 * supported, and buildLoadData returns the keys and fetcher for a given size and options, or null.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

public interface ModelLoader<Model, Data> {
    boolean handles(@NonNull Model model);

    @Nullable
    LoadData<Data> buildLoadData(@NonNull Model model, int width, int height, @NonNull DecodeOptions options);

    final class LoadData<Data> {
        public final List<DigestUpdatable> alternateKeys;
        public final DigestUpdatable sourceKey;
        public final ModelDataFetcher<Data> fetcher;

        public LoadData(@NonNull DigestUpdatable sourceKey, @NonNull ModelDataFetcher<Data> fetcher) {
            this(sourceKey, Collections.emptyList(), fetcher);
        }

        /**
         * Each argument is null-checked and throws a NullPointerException if null; the public
         * constructor supplies an empty immutable alternate-key list.
         */
        private LoadData(@NonNull DigestUpdatable sourceKey, @NonNull List<DigestUpdatable> alternateKeys, @NonNull ModelDataFetcher<Data> fetcher) {
            if (sourceKey == null) throw new NullPointerException("Argument must not be null");
            this.sourceKey = sourceKey;
            if (alternateKeys == null) throw new NullPointerException("Argument must not be null");
            this.alternateKeys = alternateKeys;
            if (fetcher == null) throw new NullPointerException("Argument must not be null");
            this.fetcher = fetcher;
        }
    }
}

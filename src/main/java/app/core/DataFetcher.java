package app.core;

import androidx.annotation.Nullable;

/**
 * A fetcher that can be cancelled; Callback reports start, success or failure.
 */
interface DataFetcher {
    void cancel();

    boolean isCancelled();

    interface Callback {
        void onDataReady(DigestUpdatable digestUpdatable, @Nullable Object data, ModelDataFetcher<?> fetcher, ImageDataSource dataSource, DigestUpdatable key);

        void onLoadFailed(DigestUpdatable digestUpdatable, Exception exc, ModelDataFetcher<?> fetcher, ImageDataSource dataSource);

        void onStart();
    }
}

package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Fetches the data of one model; the result goes to the callback.
 *
 * @param <T> the data type
 */
public interface ModelDataFetcher<T> {
    /**
     * Receives the loaded data or the failure.
     *
     * @param <T> the data type
     */
    interface DataCallback<T> {
        void onDataReady(@Nullable T data);

        void onLoadFailed(@NonNull Exception e);
    }

    void loadData(@NonNull Priority priority, @NonNull DataCallback<? super T> callback);

    void cleanup();

    void cancel();

    @NonNull
    Class<T> getDataClass();

    @NonNull
    ImageDataSource getDataSource();
}

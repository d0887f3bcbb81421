/*
 * Contract for producing data of type T with get() and releasing it with cleanup(). Factory builds
 * a fetcher from a data value and reports the data class.
 */
package app.core;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * 获取数据并在使用后清理
 *
 * @param <T> 数据类型
 */
public interface Fetcher<T> {

    @NonNull
    T get() throws IOException;

    void cleanup();

    /**
     * 根据数据创建Fetcher
     *
     * @param <T> 数据类型
     */
    interface Factory<T> {

        @NonNull
        Class<T> getDataClass();


        @NonNull
        Fetcher<T> createFetcher(@NonNull T data);
    }
}

/*
 * Loads image data from an in-memory byte array. buildLoadData pairs a key made from the array
 * with a ByteArrayFetcher. When asked for data, the fetcher runs its DataConverter on the array
 * and passes the result straight to the callback. The two nested factories build loaders whose
 * converters yield an InputStream or a ByteBuffer over the same array, so one loader class serves
 * both data types.
 */
package app.core;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * 字节数组加载器
 * 获取数据并进行类型转化
 */
public final class ByteArrayLoader<Data> implements ModelLoader<byte[], Data> {
    private final DataConverter<Data> converter;

    /**
     * 构造函数
     *
     * @param converter 类型转化器
     */
    public ByteArrayLoader(DataConverter<Data> converter) {
        this.converter = converter;
    }

    @Override
    public LoadData buildLoadData(@NonNull byte[] model, int width, int height, @NonNull DecodeOptions options) {
        // The key is built from the array alone. width, height and options do not enter it, so every
        // requested size shares one key.
        return new ModelLoader.LoadData<>(new ObjectKey(model), new ByteArrayFetcher<>(model, converter));
    }

    @Override
    public boolean handles(@NonNull byte[] model) {
        // Every byte array is accepted, including an empty one; the converter decides what it
        // becomes.
        return true;
    }

    /**
     * 类型转化器
     *
     * @param <Data> 类型
     */
    public interface DataConverter<Data> {
        /**
         * 转化
         *
         * @param model 数据
         * @return 类型
         */
        Data convert(byte[] model);

        /**
         * 获取类型
         *
         * @return 数据类型
         */
        Class<Data> getDataClass();
    }

    /**
     * 字节数组 - InputStream
     */
    public static final class InputStreamFactory implements ModelLoaderFactory<byte[], InputStream> {
        @NonNull
        @Override
        public ModelLoader<byte[], InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new ByteArrayLoader<>(new DataConverter<InputStream>() {
                @Override
                public Class<InputStream> getDataClass() {
                    return InputStream.class;
                }

                @Override
                public InputStream convert(byte[] model) {
                    // ByteArrayInputStream reads the caller's array directly, so changes made to
                    // the array after the load starts show up in the stream.
                    return new ByteArrayInputStream(model);
                }
            });
        }
    }

    /**
     * 字节数组 - ByteBuffer
     */
    public static final class ByteBufferFactory implements ModelLoaderFactory<byte[], ByteBuffer> {
        @NonNull
        @Override
        public ModelLoader<byte[], ByteBuffer> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new ByteArrayLoader<>(new DataConverter<ByteBuffer>() {
                @Override
                public Class<ByteBuffer> getDataClass() {
                    return ByteBuffer.class;
                }

                @Override
                public ByteBuffer convert(byte[] model) {
                    // ByteBuffer.wrap shares the array too, with position 0 and limit equal to the
                    // array's length.
                    return ByteBuffer.wrap(model);
                }
            });
        }
    }

    /**
     * 字节数组获取器
     *
     * @param <Data> 数据类型
     */
    static final class ByteArrayFetcher<Data> implements ModelDataFetcher<Data> {
        private final byte[] data;
        private final DataConverter<Data> converter;

        /**
         * 构造函数
         *
         * @param data 字节数
         * @param converter 类型转化器
         */
        ByteArrayFetcher(byte[] data, DataConverter<Data> converter) {
            this.data = data;
            this.converter = converter;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Data> callback) {
            // Conversion and delivery both finish on the calling thread before loadData returns,
            // so cancel and cleanup have no pending work to stop or release.
            callback.onDataReady(converter.convert(data));
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<Data> getDataClass() {
            // The data class comes from the converter, so it matches the type that converter's
            // convert returns.
            return converter.getDataClass();
        }

        @NonNull
        @Override
        public ImageDataSource getDataSource() {
            // Reported as a local source, since the bytes are already in memory.
            return ImageDataSource.LOCAL;
        }
    }
}

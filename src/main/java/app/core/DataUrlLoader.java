/*
 * Lets an image loading pipeline read images embedded as base64 data URLs. The loader claims any
 * model whose string form starts with "data:image" and builds a fetcher for each request, keyed by
 * the model. The fetcher decodes the URL through a pluggable decoder and reports either the result
 * or the failure to the callback. StreamFactory supplies a decoder that yields the bytes as an
 * in-memory InputStream.
 */
package app.core;

import android.util.Base64;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DataUrlLoader<Model, Data> implements ModelLoader<Model, Data> {
    private final DataUrlLoader.DataDecoder<Data> decoder;

    public DataUrlLoader(DataUrlLoader.DataDecoder<Data> decoder) {
        this.decoder = decoder;
    }

    @Override
    public final ModelLoader.LoadData<Data> buildLoadData(@NonNull Model model, int width, int height, @NonNull DecodeOptions options) {
        // The cache key wraps the model itself, while the fetcher works only on its string form.
        return new ModelLoader.LoadData<>(new ObjectKey(model), new DataUrlLoader.DataUrlFetcher<>(model.toString(), this.decoder));
    }

    @Override
    public final boolean handles(@NonNull Model model) {
        return model.toString().startsWith("data:image");
    }

    /**
     * Strategy that turns a URL into data, reports the data's type and releases the data after
     * use.
     */
    public interface DataDecoder<Data> {
        void close(Data data) throws IOException;

        Class<Data> getDataClass();

        Data decode(String url) throws IllegalArgumentException;
    }

    public static final class StreamFactory<Model> implements ModelLoaderFactory<Model, InputStream> {
        private final DataUrlLoader.DataDecoder<InputStream> streamDecoder = new DataUrlLoader.DataDecoder<InputStream>() {
            @Override
            public final void close(InputStream data) throws IOException {
                data.close();
            }

            @Override
            public final Class<InputStream> getDataClass() {
                return InputStream.class;
            }

            @Override
            public final InputStream decode(String dataUrl) throws IllegalArgumentException {
                // For "data:image/png;base64,AAAA" the prefix check passes, the metadata before
                // the first comma is "data:image/png;base64", and "AAAA" is decoded.
                // "data:image/png,AAAA" fails the base64 suffix check.
                if (!dataUrl.startsWith("data:image")) {
                    throw new IllegalArgumentException("Not a valid image data URL.");
                } else {
                    // 44 is the character ','
                    int commaIndex = dataUrl.indexOf(44);
                    if (commaIndex == -1) {
                        throw new IllegalArgumentException("Missing comma in data URL.");
                    } else {
                        String metadata = dataUrl.substring(0, commaIndex);
                        if (!metadata.endsWith(";base64")) {
                            throw new IllegalArgumentException("Not a base64 image data URL.");
                        } else {
                            // Flag 0 is the default decoder mode; malformed base64 throws
                            // IllegalArgumentException, which loadData reports as a load failure.
                            byte[] imageData = Base64.decode(dataUrl.substring(commaIndex + 1), 0);
                            return new ByteArrayInputStream(imageData);
                        }
                    }
                }
            }
        };

        @Override
        @NonNull
        public final ModelLoader<Model, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
            return new DataUrlLoader<>(this.streamDecoder);
        }
    }

    static final class DataUrlFetcher<Data> implements ModelDataFetcher<Data> {
        private final String url;
        private final DataUrlLoader.DataDecoder<Data> decoder;
        /**
         * Set only after a successful decode and released by cleanup.
         */
        private Data data;

        DataUrlFetcher(String url, DataUrlLoader.DataDecoder<Data> decoder) {
            this.url = url;
            this.decoder = decoder;
        }

        @Override
        public final void cleanup() {
            try {
                this.decoder.close(this.data);
            } catch (IOException e) {
            }

        }

        /**
         * There is nothing to interrupt, because loadData decodes synchronously before it returns.
         */
        @Override
        public final void cancel() {
        }

        @Override
        @NonNull
        public final Class<Data> getDataClass() {
            return this.decoder.getDataClass();
        }

        @Override
        @NonNull
        public final ImageDataSource getDataSource() {
            // The bytes come from the URL string itself, not from a network or disk source.
            return ImageDataSource.LOCAL;
        }

        @Override
        public final void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Data> callback) {
            try {
                // Only IllegalArgumentException is caught and routed to onLoadFailed; the decoded
                // data is kept so cleanup can close it.
                Data decodedData = this.decoder.decode(this.url);
                this.data = decodedData;
                callback.onDataReady(this.data);
            } catch (IllegalArgumentException e) {
                callback.onLoadFailed(e);
            }

        }
    }
}

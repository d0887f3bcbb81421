/*
 * Glide decoder that turns an InputStream into a GifDrawable by reading the whole stream into
 * memory and handing it to a ByteBuffer decoder. handles accepts a source only when animation is
 * not disabled in the options and the header parsers report a GIF. decode then reads the bytes and
 * passes width, height and options through unchanged.
 */
package app.core;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class StreamGifDecoder implements ResourceDecoder {
    private final ArrayPool arrayPool;
    private final ResourceDecoder<ByteBuffer, GifDrawable> byteBufferDecoder;
    private final List<ImageHeaderParser> parsers;

    public StreamGifDecoder(List<ImageHeaderParser> list, ResourceDecoder<ByteBuffer, GifDrawable> resourceDecoder, ArrayPool arrayPool) {
        this.parsers = list;
        this.byteBufferDecoder = resourceDecoder;
        this.arrayPool = arrayPool;
    }

    /**
     * Copies the stream in 16 KB chunks into a growing buffer and does not close it; an
     * IOException gives null instead of propagating.
     */
    private static byte[] readAll(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(16384);
        try {
            byte[] buffer = new byte[16384];
            while (true) {
                int read = inputStream.read(buffer);
                if (read != -1) {
                    byteArrayOutputStream.write(buffer, 0, read);
                } else {
                    byteArrayOutputStream.flush();
                    return byteArrayOutputStream.toByteArray();
                }
            }
        } catch (IOException unused) {
            if (Log.isLoggable("StreamGifDecoder", Log.WARN)) {
            }
            return null;
        }
    }

    @Override
    public final Resource decode(@NonNull Object source, int width, int height, @NonNull DecodeOptions decodeOptions) throws IOException {
        InputStream inputStream = (InputStream) source;
        byte[] bytes = readAll(inputStream);
        // A read failure yields a null resource; otherwise the byte array is wrapped without
        // copying.
        if (bytes == null) {
            return null;
        }
        return this.byteBufferDecoder.decode(ByteBuffer.wrap(bytes), width, height, decodeOptions);
    }

    @Override
    public final boolean handles(@NonNull Object source, @NonNull DecodeOptions decodeOptions) throws IOException {
        InputStream inputStream = (InputStream) source;
        Option<Boolean> option = GifOptions.DISABLE_ANIMATION;
        // Reads DISABLE_ANIMATION from the options, falling back to its default of false. Because
        // && short-circuits, options with the flag true return false without reading the stream.
        return !((Boolean) (decodeOptions.values.containsKey(option) ? decodeOptions.values.get(option) : option.getDefaultValue())).booleanValue() && ImageHeaderParserUtils.getType(this.parsers, inputStream, this.arrayPool) == ImageHeaderParser.ImageType.GIF;
    }
}

/*
 * Decodes a GIF held in a ByteBuffer into a drawable resource whose first frame is already
 * decoded. handles asks the header parsers for the buffer's type. decode borrows a GifHeaderParser
 * bound to the buffer from a pool, parses the header, picks a bitmap config and a power-of-two
 * sample size, and builds a frame decoder from them. The parser goes back to the pool when
 * decoding ends, and that pool is static, so every decoder built through the public constructor
 * shares it.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

public final class ByteBufferGifDecoder
        implements ResourceDecoder {
    private static final ParserFactory PARSER_FACTORY = new ParserFactory();
    /**
     * This single pool is shared by all instances made through the public constructor, which is
     * why HeaderParserPool synchronizes its methods.
     */
    private static final HeaderParserPool POOL = new HeaderParserPool();
    private final Context appContext;
    private final List<ImageHeaderParser> parsers;
    private final ParserFactory parserFactory;
    private final GifBitmapProvider gifDecoder;
    private final HeaderParserPool parserPool;

    @Override
    public final Resource decode(@NonNull Object obj, int width, int height, @NonNull DecodeOptions options) throws IOException {
        return decodeInternal((ByteBuffer) obj, width, height, options);
    }

    @Override
    public final boolean handles(@NonNull Object obj, @NonNull DecodeOptions options) throws IOException {
        ByteBuffer byteBuffer = (ByteBuffer) obj;
        DecodeOption animateOption = GifOptions.ANIMATE;
        // The option value falls back to its default when absent from the map. The type check runs
        // only when that value is false; otherwise the buffer is refused outright.
        if (!(Boolean) (options.values.containsKey(animateOption) ? options.values.get(animateOption) : animateOption.defaultValue)) {
            List<ImageHeaderParser> list = this.parsers;
            // The first parser that recognizes the buffer decides its type
            ImageHeaderParser.ImageType type = ImageHeaderParser.ImageType.UNKNOWN;
            // A null buffer stays UNKNOWN and is therefore not handled.
            if (byteBuffer != null) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    ImageHeaderParser.ImageType parsedType = list.get(i).getType(byteBuffer);
                    if (parsedType != ImageHeaderParser.ImageType.UNKNOWN) {
                        type = parsedType;
                        break;
                    }
                }
            }
            if (type == ImageHeaderParser.ImageType.GIF) {
                return true;
            }
        }
        return false;
    }

    public ByteBufferGifDecoder(Context context, List<ImageHeaderParser> list, BitmapPool bitmapPool, ArrayPool arrayPool) {
        this(context, list, bitmapPool, arrayPool, POOL, PARSER_FACTORY);
    }

    @VisibleForTesting
    private ByteBufferGifDecoder(Context context, List<ImageHeaderParser> list, BitmapPool bitmapPool, ArrayPool arrayPool, HeaderParserPool headerParserPool, ParserFactory parserFactory) {
        this.appContext = context.getApplicationContext();
        this.parsers = list;
        this.parserFactory = parserFactory;
        this.gifDecoder = new GifBitmapProvider(bitmapPool, arrayPool);
        this.parserPool = headerParserPool;
    }

    private GifDrawableResource decodeInternal(@NonNull ByteBuffer byteBuffer, int width, int height, @NonNull DecodeOptions decodeOptions) {
        // The parser arrives reset and pointed at a read-only view of the buffer. Releasing it in
        // finally returns it to the pool even when decoding throws.
        GifHeaderParser obtain = this.parserPool.obtain(byteBuffer);
        try {
            return decodeFrame(byteBuffer, width, height, obtain, decodeOptions);
        } finally {
            this.parserPool.release(obtain);
        }
    }

    @Nullable
    private GifDrawableResource decodeFrame(ByteBuffer byteBuffer, int resolutionLeft, int resolutionRight, GifHeaderParser gifHeaderParser, DecodeOptions decodeOptions) {
        Bitmap.Config config;
        long start = Tracer.start();
        try {
            if (gifHeaderParser.buffer == null) {
                throw new IllegalStateException("You must call setData() before parseHeader()");
            }
            // The header is parsed at most once. readHeader runs only while alpha is zero, and
            // parseContents runs only if alpha is still zero afterwards. A negative gravity then
            // forces alpha to 1.
            boolean statusSet = gifHeaderParser.header.alpha != 0;
            if (!statusSet) {
                gifHeaderParser.readHeader();
                statusSet = gifHeaderParser.header.alpha != 0;
                if (!statusSet) {
                    gifHeaderParser.parseContents();
                    if (gifHeaderParser.header.gravity < 0) {
                        gifHeaderParser.header.alpha = 1;
                    }
                }
            }
            ViewStyle header = gifHeaderParser.header;
            // Only a header with positive gravity and zero alpha is decoded; any other header
            // yields null.
            if (header.gravity > 0 && header.alpha == 0) {
                DecodeOption formatOption = GifOptions.DECODE_FORMAT;
                // RGB_565 is chosen only when DECODE_FORMAT, or its default if absent, equals
                // PREFER_RGB_565.
                if ((decodeOptions.values.containsKey(formatOption) ? decodeOptions.values.get(formatOption) : formatOption.defaultValue) == BitmapConfigPreference.PREFER_RGB_565) {
                    config = Bitmap.Config.RGB_565;
                } else {
                    config = Bitmap.Config.ARGB_8888;
                }
                // The sample size is the largest power of two not above the smaller of
                // textSize/height and textColor/width, and never below 1. Example: textSize 400
                // and height 100 give 4, textColor 300 and width 100 give 3, so min is 3 and
                // highestOneBit gives 2. A min of 0 gives 1.
                int min = Math.min(header.textSize / resolutionRight, header.textColor / resolutionLeft);
                int max = Math.max(1, min != 0 ? Integer.highestOneBit(min) : 0);
                Log.isLoggable("BufferGifDecoder", 2);
                GifImageDecoder gifImageDecoder = new StandardGifImageDecoder(this.gifDecoder, header, byteBuffer, max);
                gifImageDecoder.setPreferredConfig(config);
                // Frames are reset first so the bitmap fetched next is the first frame. A null
                // first frame yields no resource.
                gifImageDecoder.resetFrames();
                Bitmap nextFrame = gifImageDecoder.getNextFrame();
                if (nextFrame == null) {
                    return null;
                }
                return new GifDrawableResource(new GifDrawable(this.appContext, gifImageDecoder, IdentityTransform.getInstance(), resolutionLeft, resolutionRight, nextFrame));
            }
            return null;
        } finally {
            // Tracer.stop runs only when logging is enabled, although start was taken
            // unconditionally.
            if (Log.isLoggable("BufferGifDecoder", 2)) {
                Tracer.stop(start);
            }
        }
    }

    @VisibleForTesting
    static final class HeaderParserPool {
        private final Queue<GifHeaderParser> pool = PoolUtils.createQueue(0);

        /**
         * Reuses a queued parser or makes a new one, then wipes all state left from earlier use
         * before binding the new buffer.
         */
        final synchronized GifHeaderParser obtain(ByteBuffer byteBuffer) {
            GifHeaderParser poll;
            poll = this.pool.poll();
            if (poll == null) {
                poll = new GifHeaderParser();
            }
            poll.buffer = null;
            Arrays.fill(poll.block, (byte) 0);
            poll.header = new ViewStyle();
            poll.blockSize = 0;
            // asReadOnlyBuffer shares the bytes but keeps its own position, so rewinding it leaves
            // the caller's buffer position untouched. Little-endian order matches the GIF format's
            // multi-byte fields.
            poll.buffer = byteBuffer.asReadOnlyBuffer();
            ((Buffer) poll.buffer).position(0);
            poll.buffer.order(ByteOrder.LITTLE_ENDIAN);
            return poll;
        }

        final synchronized void release(GifHeaderParser gifHeaderParser) {
            // Clearing buffer and header drops references to the decoded data while the parser
            // waits in the queue.
            gifHeaderParser.buffer = null;
            gifHeaderParser.header = null;
            this.pool.offer(gifHeaderParser);
        }
    }

    @VisibleForTesting
    static final class ParserFactory {
    }
}

/*
 * Decodes a resource from a ByteBuffer by turning the buffer into an InputStream and passing it,
 * with the requested size and options, to the stream decoder with its default callback.
 */
package app.core;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ByteBufferDecoder implements ResourceDecoder
{
	private final StreamDecoder streamDecoder;

	@Override
	public final Resource decode(@NonNull Object src, int width, int height, @NonNull DecodeOptions options) throws IOException {
		// The source is cast without a check, so a non-ByteBuffer source throws ClassCastException
		// here.
		InputStream is = ByteBufferUtil.toInputStream((ByteBuffer) src);
		return streamDecoder.decodeStream(is, width, height, options, StreamDecoder.DEFAULT_CALLBACK);
	}

	public ByteBufferDecoder(StreamDecoder streamDecoder) {
		this.streamDecoder = streamDecoder;
	}

	@Override
	public final boolean handles(@NonNull Object o, @NonNull DecodeOptions options) throws IOException {
		// Accepts every source and option set, so the cast in decode is the only type check.
		return true;
	}
}

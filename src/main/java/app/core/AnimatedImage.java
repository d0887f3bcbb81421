/*
 * Declares a frame source for animated images: callers read size and frame counts, take the
 * current frame with getNextFrame, step with advance and rewind with resetFrames; the nested
 * provider pairs each obtain method with a release method.
 */
package app.core;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

/***
 * Frame source of an animated image.
 */
public interface AnimatedImage
{

    void setPreferredConfig(@NonNull Bitmap.Config pref);

    int getWidth();

    int getHeight();

    int getCurrentFrame();

    int getFrameCount();

    /**
     * May return null; BitmapResourceDecoder then returns a null resource.
     */
    @Nullable
    Bitmap getNextFrame();

    @NonNull
    ByteBuffer getBuffer();

    void advance();

    void resetFrames();

    void clear();

    interface FrameBufferProvider
    {

        @NonNull
        Bitmap obtainBitmap(int width, int height, @NonNull Bitmap.Config config);

        void releaseBitmap(@NonNull Bitmap bitmap);

        @NonNull
        int[] obtainIntArray(int size);

        void releaseIntArray(@NonNull int[] array);

        @NonNull
        byte[] obtainByteArray(int size);

        void releaseByteArray(@NonNull byte[] array);

    }

}

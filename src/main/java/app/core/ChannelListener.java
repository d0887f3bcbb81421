/*
 * Callback contract: write a chunk by id, report an int result, receive raw bytes.
 */
package app.core;

import androidx.annotation.NonNull;

/** 通道事件监听器. */
public interface ChannelListener {
    boolean writeChunk(String rid, byte[] data);

    void onResult(int what);

    void onBytes(@NonNull byte[] msg);
}

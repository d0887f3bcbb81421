/*
 * Receives transfer progress as the received size and the total size.
 */
package app.core;

public interface TransferProgressListener {
    void onProgress(int receivedSize, int totalSize);
}

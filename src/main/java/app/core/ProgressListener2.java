package app.core;

public interface ProgressListener2 {
    /**
     * Sizes are int, so values above Integer.MAX_VALUE cannot be reported.
     */
    void onProgress(int receivedSize, int totalSize);
}

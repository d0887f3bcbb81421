package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Appends the account SDK's log entries to logFile, one per line, on its own writer thread.
 * Entries handed in before the thread runs wait in the queue; beyond 1000 waiting entries new
 * ones are dropped.
 */
public final class LogWriter implements LogCallbackHolder.MessageCallback, Runnable {
    private static final int MAX_QUEUED = 1000;

    private final BlockingQueue<String> queue = new LinkedBlockingQueue<>(MAX_QUEUED);

    File logFile;

    Thread writerThread;

    @Override
    public void onMessage(String logMsg) {
        if (logMsg != null) {
            queue.offer(logMsg);
        }
    }

    @Override
    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                String line = queue.take();
                try (Writer writer = new OutputStreamWriter(new FileOutputStream(logFile, true),
                        StandardCharsets.UTF_8)) {
                    writer.write(line);
                    writer.write('\n');
                } catch (IOException e) {
                    // The entry is lost; later entries try again.
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

/*
 * Wraps a BufferedReader as an Iterator of lines: hasNext reads ahead one line and caches it in
 * the line field, next returns and clears that cache, and end of input or close sets eof so later
 * calls report no more lines. A read failure closes the reader and surfaces as an unchecked
 * IllegalStateException.
 */
package app.core;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LineIterator implements Iterator, Closeable {
    String line;
    private boolean eof;
    private final BufferedReader reader;

    public LineIterator(Reader in) throws IllegalArgumentException {
        this.eof = false;
        // The Reader is cast, so passing anything but a BufferedReader fails here with
        // ClassCastException.
        this.reader = (BufferedReader) in;
    }

    @Override
    public final boolean hasNext() {
        if (line != null) {
            return true;
        }

        if (eof) {
            return false;
        }

        return readNextLine();
    }

    private boolean readNextLine() {
        try {
            String nextLine = reader.readLine();
            if (nextLine == null) {
                this.eof = true;
                return false;
            }
            this.line = nextLine;
            return true;
        } catch (IOException ioe) {
            try {
                close();
            } catch (IOException ignore) {
                // A failure while closing is attached as suppressed, so the read error stays the
                // one reported.
                ioe.addSuppressed(ignore);
            }
            throw new IllegalStateException(ioe);
        }
    }

    @Override
    public final void close() throws IOException {
        line = null;
        eof = true;

        if (reader != null) {
            reader.close();
        }
    }

    @Override
    public final Object next() {
        if(!this.hasNext()){
            throw new NoSuchElementException("No lines");
        }

        String answer =this.line;
        // Clearing the cache makes the following hasNext read a fresh line.
        this.line=null;
        return answer;
    }

}

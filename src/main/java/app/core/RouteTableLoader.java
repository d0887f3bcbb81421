/*
 * Builds a lookup table from UTF-8 text, one entry per line of exactly two space-separated fields.
 * Each entry maps the first field to a new instance whose target is the second, so an instance is
 * either a loader holding table or an entry holding target. All readers and the stream are closed
 * on every exit, and close failures are only logged.
 */
package app.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

public class RouteTableLoader {
    private static final String logTag = RouteTableLoader.class.getSimpleName();
    String target;
    /**
     * A later line with the same first field replaces the earlier entry; split never yields null,
     * which ConcurrentHashMap would reject.
     */
    ConcurrentHashMap<String, RouteTableLoader> table = new ConcurrentHashMap<>(100);

    /**
     * Synchronized so concurrent loads into the same table run one at a time.
     */
    public final synchronized void loadTable(InputStream inStream) {
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inStream, StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);
            LineIterator it = new LineIterator(bufferedReader);
            if (!it.hasNext()) {
                // An empty stream ends here; this exception is not an IllegalStateException, so
                // the Throwable branch closes everything and rethrows it.
                throw new NoSuchElementException("No lines");
            }
            // Take the buffered line and clear it so the next hasNext() reads ahead
            String line = it.line;
            it.line = null;
            while (line != null) {
                // "a b" gives two fields and is stored; "a  b" gives three ("a", "", "b") and "a"
                // gives one, so both are skipped; trailing empty strings are dropped, so "a b "
                // still counts as two.
                String[] strings = line.split(" ");
                if (strings.length == 2) {
                    RouteTableLoader entry = new RouteTableLoader();
                    entry.target = strings[1];
                    table.put(strings[0], entry);
                }
                if (!it.hasNext()) {
                    break;
                }
                line = it.line;
                it.line = null;
            }
        } catch (IllegalStateException e) {
            AppLogger.errorLog(logTag, "loadTable IllegalStateException");
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException closeException) {
                    AppLogger.errorLog(logTag, "loadTable bufferedReader exception");
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException closeException) {
                    AppLogger.errorLog(logTag, "loadTable inputStreamReader exception");
                }
            }
            try {
                inStream.close();
            } catch (IOException closeException) {
                AppLogger.errorLog(logTag, "loadTable inStream exception");
            }
            return;
        } catch (Throwable throwable) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException closeException) {
                    AppLogger.errorLog(logTag, "loadTable bufferedReader exception");
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException closeException) {
                    AppLogger.errorLog(logTag, "loadTable inputStreamReader exception");
                }
            }
            try {
                inStream.close();
            } catch (IOException closeException) {
                AppLogger.errorLog(logTag, "loadTable inStream exception");
            }
            throw throwable;
        }
        try {
            bufferedReader.close();
        } catch (IOException e) {
            AppLogger.errorLog(logTag, "loadTable bufferedReader exception");
        }
        try {
            inputStreamReader.close();
        } catch (IOException e) {
            AppLogger.errorLog(logTag, "loadTable inputStreamReader exception");
        }
        try {
            inStream.close();
        } catch (IOException e) {
            AppLogger.errorLog(logTag, "loadTable inStream exception");
        }
    }
}

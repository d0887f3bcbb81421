/*
 * Callback that reads one int value from a Gson JsonReader.
 */
package app.core;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

public interface JsonIntReader {
    int read(JsonReader reader) throws IOException;
}

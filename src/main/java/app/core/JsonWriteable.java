package app.core;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Lets a type serialize itself onto a shared Gson JsonWriter stream.
 */
public interface JsonWriteable {

    /**
     * Writes this object as JSON.
     *
     * @param out    JsonWriter instance to where the serialized JSON will be
     *               written to.
     * @param indent Current indentation level.
     */
    void writeJson(JsonWriter out, int indent) throws IOException;
}

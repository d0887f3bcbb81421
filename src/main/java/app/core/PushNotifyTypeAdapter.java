/*
 * Gson type adapter for PushNotifyFactory values. Writing emits JSON null for a null value; any
 * other value is left to PushNotifyFactory.writeEmptyObject, whatever the value holds. Reading
 * turns a JSON null into null. Otherwise it creates a new instance and hands the reader and
 * typeToken to PushNotifyFactory.readFields.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.huawei.hilink.common.push.PushNotifyFactory;

import java.io.IOException;

public final class PushNotifyTypeAdapter extends TypeAdapter implements EmptyMarker {
    private Gson gson;
    private JsonIntReader typeToken;
    private JsonWriteable delegate;

    public PushNotifyTypeAdapter(Gson gson, JsonIntReader typeToken, JsonWriteable delegate) {

        this.gson = gson;
        this.typeToken = typeToken;
        this.delegate = delegate;
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        PushNotifyFactory.writeEmptyObject(out);
    }

    @Override
    public final Object read(JsonReader in) throws IOException {
        PushNotifyFactory premium;
        // skipValue consumes the null token so the reader moves past it. In the other branch the
        // result is the freshly created instance; readFields returns nothing that is used.
        if (in.peek() == JsonToken.NULL) {
            in.skipValue();
            premium = null;
        } else {
            premium = new PushNotifyFactory();
            PushNotifyFactory.readFields(in, this.typeToken);
        }
        return premium;
    }
}

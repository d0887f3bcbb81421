/*
 * Gson TypeAdapter that reads and writes CardBean objects by delegating to the bean's own readJson
 * and writeJson methods. It passes along the reader or writer helper given at construction. JSON
 * null maps to a null object in both directions, and any other token creates a fresh bean that
 * fills itself from the stream.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.huawei.storedisplay.bean.ImageUrlResponse;

import java.io.IOException;

public final class CardBeanTypeAdapter extends TypeAdapter implements EmptyMarker {
    private Gson gson;
    private JsonIntReader factory;
    private JsonWriteable serializer;

    public CardBeanTypeAdapter(Gson gson, JsonIntReader factory, JsonWriteable serializer) {
        this.gson = gson;
        this.factory = factory;
        this.serializer = serializer;
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        ((ImageUrlResponse.ResultBean.CardBean) value).writeJson(writer, this.serializer);
    }

    @Override
    public final Object read(JsonReader reader) throws IOException {
        // The null token is consumed with skipValue so the reader has moved past it before null is
        // returned.
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }
        ImageUrlResponse.ResultBean.CardBean cardBean = new ImageUrlResponse.ResultBean.CardBean();
        cardBean.readJson(reader, this.factory);
        return cardBean;
    }
}

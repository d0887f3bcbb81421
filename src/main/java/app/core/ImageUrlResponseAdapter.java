/*
 * Gson TypeAdapter that maps JSON null to a null ImageUrlResponse in both directions and otherwise
 * hands the work to the model. write calls value.writeJson with the stored Gson and field filter.
 * read creates an empty model and lets readJson fill it, using the Gson and context given at
 * construction.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.huawei.storedisplay.bean.ImageUrlResponse;

import java.io.IOException;

/**
 * <p>
 * {@link com.huawei.storedisplay.bean.ImageUrlResponse} 的 TypeAdapter
 * </p>
 */
public final class ImageUrlResponseAdapter extends TypeAdapter<ImageUrlResponse> implements EmptyMarker {
    private Gson gson;

    private Provider context;

    private JsonWriteable fieldFilter;

    public ImageUrlResponseAdapter(Gson gson, Provider context, JsonWriteable fieldFilter) {
        this.gson = gson;
        this.context = context;
        this.fieldFilter = fieldFilter;
    }

    @Override
    public final void write(JsonWriter out, ImageUrlResponse value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        value.writeJson(this.gson, out, fieldFilter);
    }

    @Override
    public final ImageUrlResponse read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // The null token must be consumed so the reader ends up positioned after this value.
            in.skipValue();
            return null;
        }

        ImageUrlResponse model = new ImageUrlResponse();
        model.readJson(this.gson, in, context);
        return model;
    }
}

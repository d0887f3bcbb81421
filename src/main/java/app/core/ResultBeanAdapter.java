/*
 * Gson TypeAdapter for ImageUrlResponse.ResultBean, built the same way as the outer response
 * adapter. A null value is written as JSON null, and a JSON null reads back as null. Any other
 * value is serialized by its own writeJson and parsed into a new bean by readJson.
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
 * ImageUrlResponse.ResultBean 的 TypeAdapter
 */
public final class ResultBeanAdapter extends TypeAdapter<ImageUrlResponse.ResultBean> implements EmptyMarker {
    private Gson gson;

    private Provider context;

    private JsonWriteable fieldFilter;

    public ResultBeanAdapter(Gson gson, Provider context, JsonWriteable fieldFilter) {
        this.gson = gson;
        this.context = context;
        this.fieldFilter = fieldFilter;
    }

    @Override
    public final void write(JsonWriter out, ImageUrlResponse.ResultBean value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        value.writeJson(this.gson, out, fieldFilter);
    }

    @Override
    public final ImageUrlResponse.ResultBean read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.skipValue();
            return null;
        }

        // The bean starts empty and readJson fills it, using the Gson and the context supplied to
        // this adapter's constructor.
        ImageUrlResponse.ResultBean model = new ImageUrlResponse.ResultBean();
        model.readJson(this.gson, in, context);
        return model;
    }
}

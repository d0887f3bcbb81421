/*
 * Holds a literal that SessionEvent returns from evaluate, read once from the "value" key of a
 * React Native config map. A string stays a String and a number becomes a Double. A null config, a
 * missing key or an explicit null leaves it null. setValue replaces it and passes the new value to
 * forceUpdateMemoizedValue.
 */
package app.core;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

public class AnimatedValue extends SessionEvent {
    private /* number | string */ Object value;

    public AnimatedValue(int tag, ReadableMap config, SessionCallback callback) {
        super(tag, config, callback);
        if (config == null || !config.hasKey("value")) {
            value = null;
            return;
        }
        ReadableType type = config.getType("value");
        if (type == ReadableType.String) {
            value = config.getString("value");
        } else if (type == ReadableType.Number) {
            value = config.getDouble("value");
        } else if (type == ReadableType.Null) {
            value = null;
        } else {
            throw new IllegalStateException("Not supported value type. Must be boolean, number or string");
        }
    }

    public void setValue(/* number | string */ Object value) {
        this.value = value;
        forceUpdateMemoizedValue(this.value);
    }

    @Override
    protected Object evaluate() {
        return value;
    }

}

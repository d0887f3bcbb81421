package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The options a load request hands to each model loader, decoder and encoder: values by option,
 * where an option with no value here stands at its default.
 */
public final class DecodeOptions {
    public final Map<Object, Object> values = new HashMap<>();
}

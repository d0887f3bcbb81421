/*
 * Picks the Gson adapter for a value whose runtime class may differ from its declared class. The
 * runtime class's adapter wins unless it is reflective or an EmptyMarker and the declared class
 * has an adapter that is neither.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public final class AdapterResolver {
    public static TypeAdapter resolveAdapter(Gson gson, Class declaredClass, Object value) {
        // A null value has no runtime class, so the declared class is used and the comparison
        // below is false.
        Class<?> runtimeClass = value != null ? value.getClass() : declaredClass;
        TypeAdapter adapter = gson.getAdapter(TypeToken.get((Type) runtimeClass));
        if (declaredClass != runtimeClass) {
            // Prefer the declared type's adapter when the runtime one is only reflective
            if (adapter instanceof EmptyMarker || adapter instanceof ReflectiveTypeAdapterFactory.Adapter) {
                TypeAdapter declaredAdapter = gson.getAdapter(declaredClass);
                if (!(declaredAdapter instanceof EmptyMarker) && !(declaredAdapter instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                    return declaredAdapter;
                }
            }
        }
        return adapter;
    }
}

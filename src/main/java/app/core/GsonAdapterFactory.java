/*
 * Supplies custom Gson type adapters for four specific classes and declines all others. create
 * compares the token's raw type by identity and picks the matching adapter. It hands that adapter
 * the Gson instance plus two helpers that are static, and so shared by every adapter any instance
 * of this factory builds.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.huawei.hilink.common.push.PushNotifyFactory;
import com.huawei.storedisplay.bean.ImageUrlResponse;

public final class GsonAdapterFactory implements TypeAdapterFactory {
    private static final LabelTypeAdapter jsonAdapterHelper = new LabelTypeAdapter();

    private static final SerializedNameHelper serializedNameHelper = new SerializedNameHelper();

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        // Identity comparison means subclasses of these classes are not matched and get no custom
        // adapter from here.
        if (typeToken.getRawType() == ImageUrlResponse.ResultBean.CardBean.class) {
            @SuppressWarnings("unchecked")
            TypeAdapter<T> typeAdapter = (TypeAdapter<T>) new CardBeanTypeAdapter(gson,
                    jsonAdapterHelper, serializedNameHelper);
            return typeAdapter;
        } else if (typeToken.getRawType() == ImageUrlResponse.ResultBean.class) {
            @SuppressWarnings("unchecked")
            TypeAdapter<T> typeAdapter = (TypeAdapter<T>) new ResultBeanAdapter(gson,
                    jsonAdapterHelper, serializedNameHelper);
        return typeAdapter;
        } else if (typeToken.getRawType() == ImageUrlResponse.class) {
            @SuppressWarnings("unchecked")
            TypeAdapter<T> typeAdapter = (TypeAdapter<T>) new ImageUrlResponseAdapter(
                    gson, jsonAdapterHelper, serializedNameHelper);
            return typeAdapter;
        } else if (typeToken.getRawType() == PushNotifyFactory.class) {
            @SuppressWarnings("unchecked")
            TypeAdapter<T> pushNotifyTypeAdapter = (TypeAdapter<T>) new PushNotifyTypeAdapter(
                    gson, jsonAdapterHelper, serializedNameHelper);
            return pushNotifyTypeAdapter;
        }
        // Returning null tells Gson this factory does not handle the type, so Gson moves on to its
        // other factories.
        return null;
    }
}

/*
 * Holds the per-request decode state, which callers fill in through package-visible fields, and
 * derives two memoized lists from it. getLoadData asks the registry for the model's loaders and
 * keeps each non-null load data. getSourceKeys builds on getLoadData to collect distinct keys.
 * getTransformation resolves a transformation for a resource class independently of both lists.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class DecodeHelper<Transcode> {
    RequestContext context;
    Object model;
    Priority diskStrategy;
    DigestUpdatable sourceKey;
    int width;
    int height;
    Class<?> resourceClass;
    ResourceCallback callback;
    DecodeOptions options;
    Registry registry;
    boolean isLoadDataCached;
    /**
     * Reused across calls; it is cleared and refilled only while isLoadDataCached is false.
     */
    final List<ModelLoader.LoadData<?>> loadDataList = new ArrayList();
    Class<Transcode> transcodeClass;
    boolean isCached;
    Map<Class<?>, Transformation<?>> transformations;
    boolean isTransformationOptional;
    boolean isSourceKeysCached;
    /**
     * Filled once by getSourceKeys and reused after that, under the same once-only flag scheme as
     * loadDataList.
     */
    final List<DigestUpdatable> sourceKeys = new ArrayList();

    /**
     * Tries the exact class first, then the first map entry whose key is a supertype of
     * resourceClass, in the map's iteration order; e.g. an Object.class key matches any class when
     * no exact entry exists.
     */
    final <Z> Transformation<Z> getTransformation(Class<Z> resourceClass) {
        Transformation<Z> result = (Transformation) transformations.get(resourceClass);
        if (result == null) {
            Iterator iterator = transformations.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<Class<?>, Transformation<?>> entry = (Map.Entry) iterator.next();
                if (((Class) entry.getKey()).isAssignableFrom(resourceClass)) {
                    result = (Transformation) entry.getValue();
                    break;
                }
            }
        }

        // An empty map that is not marked optional throws; a non-empty map with no match, or an
        // optional one, yields the identity transform.
        if (result == null) {
            if (transformations.isEmpty() && !isTransformationOptional) {
                throw new IllegalArgumentException("Missing transformation for " + resourceClass + ". If you wish to ignore unknown resource types, use the optional transformation methods.");
            } else {
                return IdentityTransform.getInstance();
            }
        } else {
            return result;
        }
    }

    /**
     * Built only once, because the flag is set before the build, so later calls return the same
     * list even if it came out empty; context, model, width, height and options must be set before
     * the first call.
     */
    final List<ModelLoader.LoadData<?>> getLoadData() {
        if (!isLoadDataCached) {
            isLoadDataCached = true;
            loadDataList.clear();
            List<ModelLoader<Object, ?>> modelLoaders = context.registry.getModelLoaders(model);
            int size = modelLoaders.size();

            for (int i = 0; i < size; i++) {
                ModelLoader<Object, ?> modelLoader = (ModelLoader) modelLoaders.get(i);
                ModelLoader.LoadData<?> loadData = modelLoader.buildLoadData(model, height, width, options);
                // Loaders that cannot handle this model return null and are left out.
                if (loadData != null) {
                    loadDataList.add(loadData);
                }
            }
        }

        return loadDataList;
    }

    /**
     * Adds each load data's source key, then its alternate keys, skipping keys already present by
     * equals; e.g. load data with key A and alternate B, then key A and alternate A, give [A, B].
     */
    final List<DigestUpdatable> getSourceKeys() {
        if (!isSourceKeysCached) {
            isSourceKeysCached = true;
            sourceKeys.clear();
            List<ModelLoader.LoadData<?>> loadData = getLoadData();
            int size = loadData.size();

            for (int i = 0; i < size; i++) {
                ModelLoader.LoadData<?> currentLoadData = (ModelLoader.LoadData) loadData.get(i);
                if (!sourceKeys.contains(currentLoadData.sourceKey)) {
                    sourceKeys.add(currentLoadData.sourceKey);
                }

                for (int j = 0; j < currentLoadData.alternateKeys.size(); j++) {
                    if (!sourceKeys.contains(currentLoadData.alternateKeys.get(j))) {
                        sourceKeys.add((DigestUpdatable) currentLoadData.alternateKeys.get(j));
                    }
                }
            }
        }

        return sourceKeys;
    }
}

package com.huawei.storedisplay.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the store album column request: result.pager.columnInfoExs.contentSimpleInfos holds
 * the albums of the in-store demo.
 */
public class CarouselEntity {
    @SerializedName(value = "result")
    private Result mResult;

    /**
     * @return the entity, or null when the element is null or does not have its shape
     */
    public static CarouselEntity formatJson(JsonElement jsonElement) {
        if (jsonElement == null || !jsonElement.isJsonObject()) {
            return null;
        }
        try {
            return new Gson().fromJson(jsonElement, CarouselEntity.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public Result getResult() {
        return mResult;
    }

    public static class Result {
        @SerializedName(value = "pager")
        private Pager mPager;

        public Pager getPager() {
            return mPager;
        }
    }

    public static class Pager {
        @SerializedName(value = "columnInfoExs")
        private ColumnInfoExs mColumnInfoExs;

        public ColumnInfoExs getColumnInfoExs() {
            return mColumnInfoExs;
        }
    }

    public static class ColumnInfoExs {
        @SerializedName(value = "contentSimpleInfos")
        private List<ContentInfosBean> mContentSimpleInfos;

        public List<ContentInfosBean> getContentSimpleInfos() {
            return mContentSimpleInfos;
        }
    }
}

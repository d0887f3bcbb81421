package com.huawei.hilink.networkconfig.entity;

/**
 * One page of the speaker detail pager: a picture with its title and description.
 */
public class TrumpetData {
    private final int imageRes;

    private final String title;

    private final String description;

    public TrumpetData(int imageRes, String title, String description) {
        this.imageRes = imageRes;
        this.title = title;
        this.description = description;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}

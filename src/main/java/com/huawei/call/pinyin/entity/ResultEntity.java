package com.huawei.call.pinyin.entity;

/**
 * Result of a nickname homophone check: the match code (0 none, 1 to 5 the kind of match), the
 * matched name and the id of what it matched (a contact id, or the index of a wake-up word).
 */
public class ResultEntity {
    private int isHomophone;

    private String name;

    private String id;

    public int getIsHomophone() {
        return isHomophone;
    }

    public void setIsHomophone(int isHomophone) {
        this.isHomophone = isHomophone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

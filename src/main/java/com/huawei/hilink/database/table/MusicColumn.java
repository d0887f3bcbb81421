package com.huawei.hilink.database.table;

/**
 * Entity type that DaoSession pairs with MusicColumnDao: one field per column, in column order, with an
 * all-fields constructor (the order readEntity uses) and a no-argument one.
 */
public class MusicColumn {
    private String pId;

    private String columnType;

    private String contentId;

    private String columnId;

    private String image;

    private String title;

    private String subTitle;

    private String columnName;

    private String moreAction;

    private String others;

    public MusicColumn() {
    }

    public MusicColumn(String pId, String columnType, String contentId, String columnId, String image, String title, String subTitle, String columnName, String moreAction, String others) {
        this.pId = pId;
        this.columnType = columnType;
        this.contentId = contentId;
        this.columnId = columnId;
        this.image = image;
        this.title = title;
        this.subTitle = subTitle;
        this.columnName = columnName;
        this.moreAction = moreAction;
        this.others = others;
    }

    public String getPId() {
        return pId;
    }

    public void setPId(String pId) {
        this.pId = pId;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getMoreAction() {
        return moreAction;
    }

    public void setMoreAction(String moreAction) {
        this.moreAction = moreAction;
    }

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }
}

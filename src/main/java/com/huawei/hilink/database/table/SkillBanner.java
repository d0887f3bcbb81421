package com.huawei.hilink.database.table;

/**
 * Entity type that DaoSession pairs with SkillBannerDao: one field per column, in column order, with an
 * all-fields constructor (the order readEntity uses) and a no-argument one.
 */
public class SkillBanner {
    private String bannerId;

    private String bannerDes;

    private String carouselimgurl;

    private String name;

    private String category;

    public SkillBanner() {
    }

    public SkillBanner(String bannerId, String bannerDes, String carouselimgurl, String name, String category) {
        this.bannerId = bannerId;
        this.bannerDes = bannerDes;
        this.carouselimgurl = carouselimgurl;
        this.name = name;
        this.category = category;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getBannerDes() {
        return bannerDes;
    }

    public void setBannerDes(String bannerDes) {
        this.bannerDes = bannerDes;
    }

    public String getCarouselimgurl() {
        return carouselimgurl;
    }

    public void setCarouselimgurl(String carouselimgurl) {
        this.carouselimgurl = carouselimgurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}

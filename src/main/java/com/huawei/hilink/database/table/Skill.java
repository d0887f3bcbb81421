package com.huawei.hilink.database.table;

/**
 * Entity type that DaoSession pairs with SkillDao: one field per column, in column order, with an
 * all-fields constructor (the order readEntity uses) and a no-argument one.
 */
public class Skill {
    private String skillId;

    private String skillDes;

    private String iconUrl;

    private String name;

    private String category;

    private int isvisible;

    private int skillenable;

    public Skill() {
    }

    public Skill(String skillId, String skillDes, String iconUrl, String name, String category, int isvisible, int skillenable) {
        this.skillId = skillId;
        this.skillDes = skillDes;
        this.iconUrl = iconUrl;
        this.name = name;
        this.category = category;
        this.isvisible = isvisible;
        this.skillenable = skillenable;
    }

    public String getSkillId() {
        return skillId;
    }

    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }

    public String getSkillDes() {
        return skillDes;
    }

    public void setSkillDes(String skillDes) {
        this.skillDes = skillDes;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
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

    public int getIsvisible() {
        return isvisible;
    }

    public void setIsvisible(int isvisible) {
        this.isvisible = isvisible;
    }

    public int getSkillenable() {
        return skillenable;
    }

    public void setSkillenable(int skillenable) {
        this.skillenable = skillenable;
    }
}

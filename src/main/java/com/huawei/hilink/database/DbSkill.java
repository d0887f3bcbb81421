package com.huawei.hilink.database;

import android.text.TextUtils;

import com.huawei.hilink.database.table.Skill;
import com.huawei.hilink.database.table.SkillDao;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.hilink.common.log.LogUtil;

/**
 * Database storage api related to skills
 */
public class DbSkill {
    private static final String TAG = "DbSkill";

    private DbSkill() {

    }

    private static SkillDao getDao() {
        return DbManager.getInstance().getDaoSession().getSkillDao();
    }

    private static void exchange(JSONObject jsonObject, Skill skill, String id) {
        try {
            skill.setSkillId(id);
            if (jsonObject.has(SkillDao.Properties.SkillDes.name)) {
                skill.setSkillDes(jsonObject.getString(SkillDao.Properties.SkillDes.name));
            }
            if (jsonObject.has(SkillDao.Properties.IconUrl.name)) {
                skill.setIconUrl(jsonObject.getString(SkillDao.Properties.IconUrl.name));
            }
            if (jsonObject.has(SkillDao.Properties.Name.name)) {
                skill.setName(jsonObject.getString(SkillDao.Properties.Name.name));
            }
            if (jsonObject.has(SkillDao.Properties.Category.name)) {
                skill.setCategory(jsonObject.getString(SkillDao.Properties.Category.name));
            }
            if (jsonObject.has(SkillDao.Properties.Isvisible.name)) {
                skill.setIsvisible(jsonObject.getInt(SkillDao.Properties.Isvisible.name));
            }
            if (jsonObject.has(SkillDao.Properties.Skillenable.name)) {
                skill.setSkillenable(jsonObject.getInt(SkillDao.Properties.Skillenable.name));
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "Exchange failed");
        }
    }

    /**
     * Set skill information in the database.
     * If the skill information with the corresponding ID already exists, the skill information is updated.
     * (If the skill information exists, the skill information is updated. If the skill information does not exist,
     * the skill information is added.)
     *
     * @param id         skill ID
     * @param jsonObject to-be-set information {@link SkillDao}
     * @see {@link SkillDao}
     */
    public static void set(String id, JSONObject jsonObject) {
        Skill skill;
        if (TextUtils.isEmpty(id) || jsonObject == null) {
            LogUtil.e(TAG, "id or jsonObject is NULL");
            return;
        }
        SkillDao skillDao = getDao();
        skill = query(id);
        if (skill == null) {
            skill = new Skill();
            exchange(jsonObject, skill, id);
            skillDao.insert(skill);
        } else {
            exchange(jsonObject, skill, id);
            skillDao.update(skill);
        }
    }

    /**
     * Delete skill information from the database.
     *
     * @param id skill ID
     * @return {@link Skill} to be deleted
     * @see {@link SkillDao}
     */
    public static Skill remove(String id) {
        if (TextUtils.isEmpty(id)) {
            LogUtil.e(TAG, "id is NULL");
            return null;
        }
        Skill skill = query(id);
        getDao().deleteByKey(id);
        return skill;
    }

    /**
     * Delete all skill information in the current database. If there is no skill information,
     * this API does not perform any operation.
     */
    public static void clear() {
        getDao().deleteAll();
    }

    /**
     * Query skill information based on the skill ID.
     *
     * @param id skill ID
     * @return {@link Skill}
     * @see {@link SkillDao}
     */
    public static Skill query(String id) {
        if (TextUtils.isEmpty(id)) {
            LogUtil.e(TAG, "id is NULL");
            return null;
        }
        return getDao().queryBuilder().where(SkillDao.Properties.SkillId.eq(id)).unique();
    }

    /**
     * Query skill information in the database.
     *
     * @return skill list
     */
    public static List<Skill> query() {
        List<Skill> skillList = getDao().queryBuilder().list();
        if (skillList == null || skillList.isEmpty()) {
            return skillList;
        }
        for (Skill skill : skillList) {
            LogUtil.d(TAG, skill.getName());
        }
        return skillList;
    }

}

/*
 * Keeps Skill rows in step with JSON data through one shared instance backed by the session's
 * SkillDao. set looks the row up by skill id and copies the JSON fields into it; a missing row
 * becomes a new Skill that is inserted, and a found row is updated. remove reads the row before
 * deleting it, so the caller gets the removed record back. The DAO is looked up once, when the
 * class is initialized, and while it is null each operation with a body returns early with -1,
 * null, an empty list or no action.
 */
package com.huawei.hilink.database.service;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import android.text.TextUtils;

import com.huawei.hilink.database.DbManager;
import com.huawei.hilink.database.service.base.BaseDbOperation;
import com.huawei.hilink.database.table.Skill;
import com.huawei.hilink.database.table.SkillDao;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;

public class DbSkill implements BaseDbOperation<Skill> {

    private static final String TAG = DbSkill.class.getSimpleName();

    /**
     * Read once at class initialization; if the session is null at that moment, this stays null
     * and every guarded operation below takes its early return.
     */
    private static SkillDao sSkillDao = getSkillDao();

    private DbSkill() {

    }

    /**
     * Logs and returns null when the manager has no session yet; otherwise returns the session's
     * SkillDao.
     */
    private static SkillDao getSkillDao() {
        if (DbManager.getInstance().daoSession == null) {
            AppLogger.warnLog(TAG, "getDao fail, getDataSession is null");
            return null;
        }
        return DbManager.getInstance().daoSession.getSkillDao();
    }

    public static DbSkill getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches this class, and JVM class
     * initialization makes that creation happen once.
     */
    static class SingletonHolder {
        private static final DbSkill INSTANCE = new DbSkill();

        private SingletonHolder() {}
    }

    /**
     * The id is set first and unconditionally, then only keys present in the JSON overwrite
     * fields, so absent keys keep their current values; for example {"name":"a"} changes the name
     * and leaves the rest untouched. Keys are the property names from SkillDao.Properties, not the
     * SQL column names. A JSONException is logged and ends the copy, and fields copied before it
     * stay set.
     */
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
            AppLogger.errorLog(TAG, "Exchange failed");
        }
    }

    /**
     *
     * @param key id.
     * @param jsonObject json object.
     */
    public void set(String key, JSONObject jsonObject) {
        if (TextUtils.isEmpty(key) || (jsonObject == null)) {
            AppLogger.errorLog(TAG, "id or jsonObject is NULL");
            return;
        }
        // Upsert by id: the JSON is merged into whichever entity this lookup gives, and the write
        // still happens if exchange stopped early.
        Skill skill = query(key);
        if (skill == null) {
            skill = new Skill();
            exchange(jsonObject, skill, key);
            insert(skill);
            return;
        }
        exchange(jsonObject, skill, key);
        update(skill);
    }

    public Skill remove(String id) {
        if (TextUtils.isEmpty(id)) {
            AppLogger.warnLog(TAG, "id is NULL");
            return null;
        }
        // Read before deleting so the caller receives the record that was removed, or null if no
        // row had this id; in that case the delete removes nothing.
        Skill removedSkill = query(id);
        deleteByKey(id);
        return removedSkill;
    }

    @Override
    public long insert(Skill skill) {
        // Returns -1 when there is no DAO or no entity; otherwise returns the row id the DAO
        // reports for the insert.
        if ((sSkillDao == null || skill == null)) {
            return -1L;
        }
        return sSkillDao.insert(skill);
    }

    @Override
    public void update(Skill skill) {
        if ((sSkillDao == null || skill == null)) {
            return;
        }
        sSkillDao.update(skill);
    }

    @Override
    public <T> Skill query(T id) {
        if (sSkillDao == null || id == null) {
            AppLogger.warnLog(TAG, "id is null");
            return null;
        }
        // 开始创建查询对象,选取所有字段
        QueryBuilder<Skill> queryBuilder = sSkillDao.queryBuilder();
        if (queryBuilder == null) {
            AppLogger.warnLog(TAG, "builder is null");
            return null;
        }
        // Matches the SkillId column to the given id; unique() yields null when no row matches.
        WhereCondition.PropertyCondition condition =
                new WhereCondition.PropertyCondition(SkillDao.Properties.SkillId, "=?", id);
        queryBuilder.where(condition, new WhereCondition[0]);
        // 查询对象存入SQL语句，参数由WHERE之后的条件表达式构成
        return queryBuilder.build().unique();
    }

    @Override
    public List<Skill> queryList() {
        if (sSkillDao == null) {
            return Collections.<Skill>emptyList();
        }
        return sSkillDao.queryBuilder().build().list();
    }

    @Override
    public <T> List<Skill> queryList(T id) {
        // Per-id lists are not served here; the result is always empty, whatever the id.
        return Collections.<Skill>emptyList();
    }

    @Override
    public void delete(Skill skill) {
        if (sSkillDao == null || skill == null) {
            return;
        }
        sSkillDao.delete(skill);
    }

    @Override
    public <T> void deleteByKey(T id) {
        // Only String ids reach the DAO; null or any other key type is ignored without a log.
        if ((sSkillDao != null) && (id != null) && (id instanceof String)) {
            sSkillDao.deleteByKey((String) id);
        }
    }

    @Override
    public void deleteAll() {
        if (sSkillDao == null) {
            return;
        }
        sSkillDao.deleteAll();
    }
}

/*
 * Stores SkillBanner rows keyed by banner id and fills them from JSON, using one shared instance
 * over the session's SkillBannerDao. set looks up the banner, then copies the JSON fields onto
 * either a new entity to insert or the found one to update. remove returns the row read just
 * before it is deleted. The DAO is fetched once at class initialization, and each operation with a
 * body returns early while it is null.
 */
package com.huawei.hilink.database.service;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import android.text.TextUtils;

import com.huawei.hilink.database.DbManager;
import com.huawei.hilink.database.service.base.BaseDbOperation;
import com.huawei.hilink.database.table.DaoSession;
import com.huawei.hilink.database.table.SkillBanner;
import com.huawei.hilink.database.table.SkillBannerDao;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;

public class DbSkillBanner implements BaseDbOperation<SkillBanner> {

    private static final String TAG = DbSkillBanner.class.getSimpleName();

    /**
     * Resolved once when the class is initialized; if no session exists then, this stays null for
     * every later call.
     */
    private static SkillBannerDao sSkillBannerDao = getSkillBannerDao();

    /**
     * Reads the session into a local so the null check and the DAO lookup see the same object;
     * logs and returns null when there is none.
     */
    private static SkillBannerDao getSkillBannerDao() {
        DaoSession session = DbManager.getInstance().daoSession;
        if (session == null) {
            AppLogger.warnLog(TAG, "getDao fail, getDataSession is null");
            return null;
        }
        return session.getSkillBannerDao();
    }

    public static DbSkillBanner getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that happen once.
     */
    static class SingletonHolder {
        private static final DbSkillBanner INSTANCE = new DbSkillBanner();

        private SingletonHolder() {}
    }

    /**
     * Sets the banner id first, then overwrites only the fields whose keys (the property names
     * from SkillBannerDao.Properties) exist in the JSON, so missing keys keep their stored values.
     * A JSONException is logged and ends the copy; fields copied before it stay set.
     */
    private static void exchange(JSONObject jsonObject, SkillBanner skillBanner, String bannerId) {
        try {
            skillBanner.setBannerId(bannerId);
            if (jsonObject.has(SkillBannerDao.Properties.BannerDes.name)) {
                skillBanner.setBannerDes(jsonObject.getString(SkillBannerDao.Properties.BannerDes.name));
            }
            if (jsonObject.has(SkillBannerDao.Properties.Carouselimgurl.name)) {
                skillBanner.setCarouselimgurl(jsonObject.getString(SkillBannerDao.Properties.Carouselimgurl.name));
            }
            if (jsonObject.has(SkillBannerDao.Properties.Name.name)) {
                skillBanner.setName(jsonObject.getString(SkillBannerDao.Properties.Name.name));
            }
            if (jsonObject.has(SkillBannerDao.Properties.Category.name)) {
                skillBanner.setCategory(jsonObject.getString(SkillBannerDao.Properties.Category.name));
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
        // Upsert: no row for the key means a fresh banner is inserted; an existing one is merged
        // with the JSON and updated, even if exchange stopped part way.
        SkillBanner skillBanner = query(key);
        if (skillBanner == null) {
            skillBanner = new SkillBanner();
            exchange(jsonObject, skillBanner, key);
            insert(skillBanner);
            return;
        }
        exchange(jsonObject, skillBanner, key);
        update(skillBanner);
    }

    public SkillBanner remove(String id) {
        if (TextUtils.isEmpty(id)) {
            AppLogger.errorLog(TAG, "id is NULL");
            return null;
        }
        // Queried before the delete so the removed banner, or null if none existed, can be
        // returned.
        SkillBanner removedSkillBanner = query(id);
        deleteByKey(id);
        return removedSkillBanner;
    }

    @Override
    public <T> SkillBanner query(T id) {
        if (sSkillBannerDao == null || id == null) {
            AppLogger.warnLog(TAG, "id is null");
            return null;
        }
        // 开始创建查询对象,选取所有字段
        QueryBuilder<SkillBanner> queryBuilder = sSkillBannerDao.queryBuilder();
        if (queryBuilder == null) {
            AppLogger.warnLog(TAG, "builder is null");
            return null;
        }
        // Filters on the BannerId column; unique() gives null when nothing matches.
        WhereCondition.PropertyCondition condition =
                new WhereCondition.PropertyCondition(SkillBannerDao.Properties.BannerId, "=?", id);
        queryBuilder.where(condition, new WhereCondition[0]);
        // 查询对象存入SQL语句，参数由WHERE之后的条件表达式构成
        return queryBuilder.build().unique();
    }

    @Override
    public List<SkillBanner> queryList() {
        if (sSkillBannerDao == null) {
            return Collections.<SkillBanner>emptyList();
        }
        return sSkillBannerDao.queryBuilder().build().list();
    }

    @Override
    public <T> List<SkillBanner> queryList(T id) {
        // Always returns an empty list, whatever id is passed.
        return Collections.<SkillBanner>emptyList();
    }

    @Override
    public void delete(SkillBanner skillBanner) {}

    @Override
    public <T> void deleteByKey(T id) {
        // Only String ids are forwarded; null or other types are dropped silently.
        if ((sSkillBannerDao != null) && (id != null) && (id instanceof String)) {
            sSkillBannerDao.deleteByKey((String) id);
        }
    }

    @Override
    public void deleteAll() {}

    @Override
    public long insert(SkillBanner skillBanner) {
        // Returns -1 when the DAO or the banner is missing; otherwise returns the DAO's insert row
        // id.
        if ((sSkillBannerDao == null || skillBanner == null)) {
            return -1L;
        }
        return sSkillBannerDao.insert(skillBanner);
    }

    @Override
    public void update(SkillBanner skillBanner) {
        if ((sSkillBannerDao == null || skillBanner == null)) {
            return;
        }
        sSkillBannerDao.update(skillBanner);
    }
}

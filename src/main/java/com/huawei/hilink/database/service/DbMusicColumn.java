/*
 * Persists music-column records keyed by a PId string, converting JSON objects into MusicColumn
 * entities. set() acts as an upsert: it looks the record up by PId through query(), fills a new or
 * existing entity with exchange(), then calls insert() or update(). remove() reads the record
 * before deleting it by key so it can return what was there. All operations go through one static
 * DAO resolved from DbManager's session when the class initializes, and each returns early with
 * -1, null or an empty list when that DAO is null. The single instance comes from getInstance().
 */
package com.huawei.hilink.database.service;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import android.text.TextUtils;

import com.huawei.hilink.database.DbManager;
import com.huawei.hilink.database.service.base.BaseDbOperation;
import com.huawei.hilink.database.table.DaoSession;
import com.huawei.hilink.database.table.MusicColumn;
import com.huawei.hilink.database.table.MusicColumnDao;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;

public class DbMusicColumn implements BaseDbOperation<MusicColumn> {
    private static final String TAG = DbMusicColumn.class.getSimpleName();
    /**
     * Resolved once at class initialization and never reassigned, so a session that appears later
     * is not picked up.
     */
    private static MusicColumnDao sMusicColumnDao = getMusicColumnDao();

    private DbMusicColumn() {
    }

    /**
     * 单例模式之Holder静态单类方案（线程安全的懒加载模式）
     * 既保证线程安全，又能延迟加载
     *
     * @return DbMusicColumn
     */
    public static DbMusicColumn getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取MusicColumnDao
     *
     * @return MusicColumnDao
     */
    private static MusicColumnDao getMusicColumnDao() {
        MusicColumnDao dao = null;
        DaoSession daoSession = DbManager.getInstance().daoSession;
        if (daoSession != null) {
            dao = daoSession.getMusicColumnDao();
        } else {
            AppLogger.warnLog(TAG, "getDao fail, getDataSession is null");
        }
        return dao;
    }

    /**
     * 音乐栏目
     *
     * @param jsonObject MusicColumn
     */
    private static void exchange(JSONObject jsonObject, MusicColumn musicColumn, String id) {
        // PId is always overwritten with id, and every other field is copied only when its key is
        // present, so absent keys keep the entity's current value on update. A JSONException stops
        // copying at the failing key, but fields already set stay set and the caller still saves
        // the entity.
        try {
            musicColumn.setPId(id);
            if (jsonObject.has(MusicColumnDao.Properties.ColumnType.name)) {
                musicColumn.setColumnType(jsonObject.getString(MusicColumnDao.Properties.ColumnType.name));
            }
            if (jsonObject.has(MusicColumnDao.Properties.ContentId.name)) {
                musicColumn.setContentId(jsonObject.getString(MusicColumnDao.Properties.ContentId.name));
            }
            if (jsonObject.has(MusicColumnDao.Properties.ColumnId.name)) {
                musicColumn.setColumnId(jsonObject.getString(MusicColumnDao.Properties.ColumnId.name));
            }
            if (jsonObject.has(MusicColumnDao.Properties.Image.name)) {
                musicColumn.setImage(jsonObject.getString(MusicColumnDao.Properties.Image.name));
            }
            if (jsonObject.has(MusicColumnDao.Properties.Title.name)) {
                musicColumn.setTitle(jsonObject.getString(MusicColumnDao.Properties.Title.name));
            }
            if (jsonObject.has(MusicColumnDao.Properties.SubTitle.name)) {
                musicColumn.setSubTitle(jsonObject.getString(MusicColumnDao.Properties.SubTitle.name));
            }
            if (jsonObject.has(MusicColumnDao.Properties.ColumnName.name)) {
                musicColumn.setColumnName(jsonObject.getString(MusicColumnDao.Properties.ColumnName.name));
            }
            if (jsonObject.has(MusicColumnDao.Properties.MoreAction.name)) {
                musicColumn.setMoreAction(jsonObject.getString(MusicColumnDao.Properties.MoreAction.name));
            }
            if (jsonObject.has(MusicColumnDao.Properties.Others.name)) {
                musicColumn.setOthers(jsonObject.getString(MusicColumnDao.Properties.Others.name));
            }
        } catch (JSONException jsonException) {
            AppLogger.errorLog(TAG, "Exchange failed");
        }
    }

    /**
     * 插入
     *
     * @param id         String pId
     * @param jsonObject JSONObject 音乐栏目
     */
    public void set(String id, JSONObject jsonObject) {
        if (TextUtils.isEmpty(id) || jsonObject == null) {
            AppLogger.errorLog(TAG, "id or jsonObject is NULL");
            return;
        }
        // Upsert by PId. For example, the first set("a", json) inserts a new row with PId "a", and
        // a second call with the same id updates that row with whatever keys the new JSON carries.
        MusicColumn musicColumn = query(id);
        if (musicColumn == null) {
            MusicColumn musicColumn1 = new MusicColumn();
            exchange(jsonObject, musicColumn1, id);
            insert(musicColumn1);
        } else {
            exchange(jsonObject, musicColumn, id);
            update(musicColumn);
        }
    }

    /**
     * 移除
     *
     * @param id String
     */
    public MusicColumn remove(String id) {
        MusicColumn contact = null;
        if (!TextUtils.isEmpty(id)) {
            // Read before the delete so the returned record reflects the row as it was.
            contact = query(id);
            deleteByKey(id);
        } else {
            AppLogger.errorLog(TAG, "id is NULL");
        }
        return contact;
    }

    @Override
    public long insert(MusicColumn musicColumn) {
        // Returns -1 when there is no DAO or the entity is null; otherwise it returns greenDAO's
        // insert result.
        if (sMusicColumnDao == null) {
            return -1;
        }
        if (musicColumn != null) {
            return sMusicColumnDao.insert(musicColumn);
        } else {
            return -1;
        }
    }

    /**
     * A null entity or a missing DAO makes this a silent no-op, unlike DbLoginStatus, which logs a
     * warning.
     */
    @Override
    public void update(MusicColumn musicColumn) {
        if (sMusicColumnDao == null) {
            return;
        }
        if (musicColumn != null) {
            sMusicColumnDao.update(musicColumn);
        }
    }

    @Override
    public void delete(MusicColumn musicColumn) {
        if (sMusicColumnDao == null) {
            return;
        }
        if (musicColumn != null) {
            sMusicColumnDao.delete(musicColumn);
        }
    }

    @Override
    public <T> void deleteByKey(T key) {
        if (sMusicColumnDao == null) {
            return;
        }
        if (key != null) {
            // Only String keys are deleted; a key of any other type is ignored without notice.
            if (key instanceof String) {
                sMusicColumnDao.deleteByKey((String) key);
            }
        }
    }

    @Override
    public void deleteAll() {
        if (sMusicColumnDao == null) {
            return;
        }
        sMusicColumnDao.deleteAll();
    }

    @Override
    public List<MusicColumn> queryList() {
        if (sMusicColumnDao == null) {
            return Collections.emptyList();
        }
        // Returns every row, with no filter or ordering.
        return sMusicColumnDao.queryBuilder().build().list();
    }

    @Override
    public <T> List<MusicColumn> queryList(T key) {
        if (sMusicColumnDao == null || key == null) {
            return Collections.emptyList();
        }
        // The string is used as the whole WHERE condition text, so it must be a complete SQL
        // condition rather than a bare value. Non-String keys yield an empty list.
        if (key instanceof String) {
            QueryBuilder queryBuilder = sMusicColumnDao.queryBuilder();
            queryBuilder.where(new WhereCondition.StringCondition((String) key),
                    new WhereCondition[0]);
            return (List<MusicColumn>) queryBuilder.build().list();
        }
        return Collections.emptyList();
    }

    @Override
    public <T> MusicColumn query(T key) {
        // Looks up by the PId column; unique() returns null when nothing matches, and greenDAO
        // throws if several rows share the PId.
        if (key != null && sMusicColumnDao != null) {
            QueryBuilder queryBuilder = sMusicColumnDao.queryBuilder();
            if (queryBuilder != null) {
                WhereCondition.PropertyCondition condition =
                        new WhereCondition.PropertyCondition(MusicColumnDao.Properties.PId, "=?", key);
                queryBuilder.where(condition, new WhereCondition[0]);
                return (MusicColumn) queryBuilder.build().unique();
            } else {
                AppLogger.warnLog(TAG, "builder is null");
                return null;
            }
        } else {
            AppLogger.warnLog(TAG, "id is null");
            return null;
        }
    }

    static class SingletonHolder {

        private static final DbMusicColumn INSTANCE = new DbMusicColumn();

        private SingletonHolder() {
        }
    }
}

package com.huawei.hilink.database;

import android.text.TextUtils;

import com.huawei.hilink.database.table.MusicColumn;
import com.huawei.hilink.database.table.MusicColumnDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.hilink.common.log.LogUtil;

/**
 * Database storage APIs related to the audio column
 */
public class DbMusicColumn {

    private static final String TAG = "DbMusicColumn";

    private DbMusicColumn() {

    }

    /**
     * Apply for database management audio column access handle
     *
     * @return Apply for database management audio column access handle
     * {@link com.huawei.hilink.database.table.MusicColumnDao}
     */
    private static MusicColumnDao getDao() {
        return DbManager.getInstance().daoSession.getMusicColumnDao();
    }

    private static void exchange(JSONObject jsonObject, MusicColumn musicColumn, String id) {
        try {
            musicColumn.setPId(id);
            if (jsonObject.has(MusicColumnDao.Properties.ColumnType.name)) {
                musicColumn.setColumnType(jsonObject.getString(
                        MusicColumnDao.Properties.ColumnType.name));
            }
            if (jsonObject.has(MusicColumnDao.Properties.ContentId.name)) {
                musicColumn.setContentId(jsonObject.getString(
                        MusicColumnDao.Properties.ContentId.name));
            }
            if (jsonObject.has(MusicColumnDao.Properties.ColumnId.name)) {
                musicColumn.setColumnId(jsonObject.getString(
                        MusicColumnDao.Properties.ColumnId.name));
            }
            if (jsonObject.has(MusicColumnDao.Properties.Image.name)) {
                musicColumn.setImage(jsonObject.getString(
                        MusicColumnDao.Properties.Image.name));
            }
            if (jsonObject.has(MusicColumnDao.Properties.Title.name)) {
                musicColumn.setTitle(jsonObject.getString(
                        MusicColumnDao.Properties.Title.name));
            }
            if (jsonObject.has(MusicColumnDao.Properties.SubTitle.name)) {
                musicColumn.setSubTitle(jsonObject.getString(
                        MusicColumnDao.Properties.SubTitle.name));
            }
            if (jsonObject.has(MusicColumnDao.Properties.ColumnName.name)) {
                musicColumn.setColumnName(jsonObject.getString(
                        MusicColumnDao.Properties.ColumnName.name));
            }
            if (jsonObject.has(MusicColumnDao.Properties.MoreAction.name)) {
                musicColumn.setMoreAction(jsonObject.getString(
                        MusicColumnDao.Properties.MoreAction.name));
            }
            if (jsonObject.has(MusicColumnDao.Properties.Others.name)) {
                musicColumn.setOthers(jsonObject.getString(
                        MusicColumnDao.Properties.Others.name));
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "Exchange failed");
        }
    }

    /**
     * Set the audio column information to the database
     *
     * @param id        ID of the request to be saved
     * @param jsonArray to-be-saved request content
     */
    public static void set(String id, JSONObject jsonArray) {
        MusicColumn musicColumn;
        if (TextUtils.isEmpty(id) || jsonArray == null) {
            LogUtil.e(TAG, "id or jsonObject is NULL");
            return;
        }
        MusicColumnDao musicColumnDao = getDao();
        musicColumn = query(id);
        if (musicColumn == null) {
            musicColumn = new MusicColumn();
            exchange(jsonArray, musicColumn, id);
            musicColumnDao.insert(musicColumn);
        } else {
            exchange(jsonArray, musicColumn, id);
            musicColumnDao.update(musicColumn);
        }
    }

    /**
     * Query the information about the specified audio column in the database by its ID
     *
     * @param id ID of the audio column to be queried
     * @return audio column information {@link com.huawei.hilink.database.table.MusicColumn}
     */
    public static MusicColumn query(String id) {
        if (TextUtils.isEmpty(id)) {
            LogUtil.e(TAG, "id is NULL");
            return null;
        }
        return getDao().queryBuilder().where(MusicColumnDao.Properties.PId.eq(id))
                .unique();
    }

    /**
     * Query the audio column information in the database with a raw where condition
     *
     * @param filter where condition used for the query
     * @return audio column list {@link MusicColumn}
     */
    public static List<MusicColumn> filter(String filter) {
        if (TextUtils.isEmpty(filter)) {
            LogUtil.e(TAG, "filter is NULL");
            return new ArrayList<>(0);
        }
        List<MusicColumn> musicColumnList = getDao().queryBuilder().where(
                new WhereCondition.StringCondition(filter)).list();
        if (musicColumnList == null || musicColumnList.isEmpty()) {
            return new ArrayList<>(0);
        }
        for (MusicColumn musicColumn : musicColumnList) {
            LogUtil.d(TAG, musicColumn.getColumnType());
        }
        return musicColumnList;
    }

    /**
     * Deletes the audio column with the specified ID from the database.
     *
     * @param id ID of the audio column to be deleted
     * @return the audio column that was stored before deletion, or null
     */
    public static MusicColumn remove(String id) {
        if (TextUtils.isEmpty(id)) {
            LogUtil.e(TAG, "id is NULL");
            return null;
        }
        MusicColumn musicColumn = query(id);
        getDao().deleteByKey(id);
        return musicColumn;
    }

    /**
     * Delete all audio columns from the database
     */
    public static void clear() {
        MusicColumnDao musicColumnDao = getDao();
        musicColumnDao.deleteAll();
    }

}

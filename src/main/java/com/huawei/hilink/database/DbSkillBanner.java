package com.huawei.hilink.database;

import android.text.TextUtils;

import com.huawei.hilink.database.table.SkillBanner;
import com.huawei.hilink.database.table.SkillBannerDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.hilink.common.log.LogUtil;

/**
 * Skill banner database table operator
 *
 */
public class DbSkillBanner {
    private static final String TAG = "DbSkillBanner";

    private DbSkillBanner() {
    }

    private static SkillBannerDao getDao() {
        return DbManager.getInstance().getDaoSession().getSkillBannerDao();
    }

    /**
     * exchange the json into banner info
     *
     * @param newJson    new json to update
     * @param bannerInfo old banner info
     * @param id         banner id
     */
    private static void exchange(JSONObject newJson, SkillBanner bannerInfo, String id) {
        // Sets the id, then copies only the keys present in newJson, so absent fields keep their
        // old values and set() works as a partial merge. The JSON keys are the entity property
        // names, not the column names. A JSONException stops copying at that field, but the fields
        // already copied stay set.
        try {
            bannerInfo.setBannerId(id);
            if (newJson.has(SkillBannerDao.Properties.BannerDes.name)) {
                bannerInfo.setBannerDes(newJson.getString(SkillBannerDao.Properties.BannerDes.name));
            }
            if (newJson.has(SkillBannerDao.Properties.Carouselimgurl.name)) {
                bannerInfo.setCarouselimgurl(newJson.getString(SkillBannerDao.Properties.Carouselimgurl.name));
            }
            if (newJson.has(SkillBannerDao.Properties.Name.name)) {
                bannerInfo.setName(newJson.getString(SkillBannerDao.Properties.Name.name));
            }
            if (newJson.has(SkillBannerDao.Properties.Category.name)) {
                bannerInfo.setCategory(newJson.getString(SkillBannerDao.Properties.Category.name));
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "Exchange failed");
        }
    }

    /**
     * set banner info
     *
     * @param id       banner id
     * @param jsonData new data
     */
    public static void set(String id, JSONObject jsonData) {
        // An empty id or null JSON is only logged, and nothing is written.
        if (TextUtils.isEmpty(id) || jsonData == null) {
            LogUtil.e(TAG, "id or jsonObject is NULL");
            return;
        }
        SkillBannerDao dao = getDao();
        // An existing row with this banner id decides between update and insert. Both paths run
        // exchange first, so the id is always set before writing.
        SkillBanner bannerInfo = query(id);
        if (bannerInfo == null) {
            bannerInfo = new SkillBanner();
            exchange(jsonData, bannerInfo, id);
            dao.insert(bannerInfo);
            return;
        }
        exchange(jsonData, bannerInfo, id);
        dao.update(bannerInfo);
    }

    /**
     * remove banner info by id
     *
     * @param id banner id
     * @return the deleted value, if model not exist, just return NULL.
     */
    public static SkillBanner remove(String id) {
        if (TextUtils.isEmpty(id)) {
            LogUtil.e(TAG, "id is NULL");
            return null;
        }
        // The row is read before deleting so the caller gets it back as it was. Null means no row
        // matched this id.
        SkillBanner model = query(id);
        getDao().deleteByKey(id);
        return model;
    }

    /**
     * clear all banner info
     */
    public static void clear() {
        SkillBannerDao dao = getDao();
        dao.deleteAll();
    }

    /**
     * query banner info by banner id
     *
     * @param id banner id
     * @return Banner
     */
    public static SkillBanner query(String id) {
        if (TextUtils.isEmpty(id)) {
            LogUtil.e(TAG, "id is NULL");
            return null;
        }
        SkillBannerDao dao = getDao();
        QueryBuilder<SkillBanner> builder = dao.queryBuilder();
        // greenDAO's unique() returns null when nothing matches and throws if more than one row
        // has this banner id.
        return builder.where(SkillBannerDao.Properties.BannerId.eq(id)).unique();
    }

    /**
     * query all of the banner info
     *
     * @return list of banner info
     */
    public static List<SkillBanner> query() {
        // Returns every stored banner and logs each name at debug level. The list is empty when
        // the table is.
        List<SkillBanner> result;
        SkillBannerDao dao = getDao();
        QueryBuilder<SkillBanner> builder = dao.queryBuilder();
        result = builder.list();
        if (result != null && !result.isEmpty()) {
            for (SkillBanner item : result) {
                LogUtil.d(TAG, item.getName());
            }
        }
        return result;
    }
}

package com.huawei.hilink.database.table;

import java.util.Map;

import app.core.AppContext;
import app.core.DatabaseAccess;
import app.core.EntityDao;
import core.IdentityScopeType;
import app.core.TableInfo;
import app.core.ValueCache;

/**
 * One session holds a DAO and a table config for each of the seventeen entity types, and registers
 * each DAO under its entity class. Adding an entity type means adding a config field, a DAO field,
 * its construction and registration in the constructor, a block in clear() and a getter. Leaving
 * out the clear() block would keep that type's cached values alive after clear() runs.
 */
public class DaoSession extends AppContext {

    private final ApkDownloadInfoDao apkDownloadInfoDao;

    private final AppUpgradeInfoDao appUpgradeInfoDao;

    private final CallLogDao callLogDao;

    private final ConfigDao configDao;

    private final DeviceDao deviceDao;

    private final DeviceInfoDao deviceInfoDao;

    private final FamilyCallLogDao familyCallLogDao;

    private final FamilyContactDao familyContactDao;

    private final FamilyContactNodeDao familyContactNodeDao;

    private final FamilyLocalDeviceDao familyLocalDeviceDao;

    private final FeedbackUploadLogDao feedbackUploadLogDao;

    private final LoginStatusDao loginStatusDao;

    private final MergedCallLogInfoDao mergedCallLogInfoDao;

    private final MusicColumnDao musicColumnDao;

    private final PhoneBookDao phoneBookDao;

    private final SkillDao skillDao;

    private final SkillBannerDao skillBannerDao;

    private final TableInfo apkDownloadInfoDaoConfig;

    private final TableInfo appUpgradeInfoDaoConfig;

    private final TableInfo callLogDaoConfig;

    private final TableInfo configDaoConfig;

    private final TableInfo deviceDaoConfig;

    private final TableInfo deviceInfoDaoConfig;

    private final TableInfo familyCallLogDaoConfig;

    private final TableInfo familyContactDaoConfig;

    private final TableInfo familyContactNodeDaoConfig;

    private final TableInfo familyLocalDeviceDaoConfig;

    private final TableInfo feedbackUploadLogDaoConfig;

    private final TableInfo loginStatusDaoConfig;

    private final TableInfo mergedCallLogInfoDaoConfig;

    private final TableInfo musicColumnDaoConfig;

    private final TableInfo phoneBookDaoConfig;

    private final TableInfo skillDaoConfig;

    private final TableInfo skillBannerDaoConfig;

    /**
     * The map is keyed by DAO class, and each of the seventeen DAO classes is looked up in it. The
     * same map and scope type apply to every table of this session. The database handle goes to
     * the superclass before any config or DAO is built.
     */
    public DaoSession(DatabaseAccess db, IdentityScopeType type, Map<Class<? extends EntityDao<?, ?>>,
            TableInfo> daoConfigMap) {
        super(db);

        // Each session builds its own TableInfo from the map entry. The identity scope set up on
        // the next line therefore belongs to this session's object, not to the object held in the
        // map.
        apkDownloadInfoDaoConfig = new TableInfo(daoConfigMap.get(ApkDownloadInfoDao.class));
        // The scope has to be initialized before the matching DAO is constructed further down,
        // because each DAO is handed this config object when it is created.
        apkDownloadInfoDaoConfig.initIdentityScope(type);

        appUpgradeInfoDaoConfig = new TableInfo(daoConfigMap.get(AppUpgradeInfoDao.class));
        appUpgradeInfoDaoConfig.initIdentityScope(type);

        callLogDaoConfig = new TableInfo(daoConfigMap.get(CallLogDao.class));
        callLogDaoConfig.initIdentityScope(type);

        configDaoConfig = new TableInfo(daoConfigMap.get(ConfigDao.class));
        configDaoConfig.initIdentityScope(type);

        deviceDaoConfig = new TableInfo(daoConfigMap.get(DeviceDao.class));
        deviceDaoConfig.initIdentityScope(type);

        deviceInfoDaoConfig = new TableInfo(daoConfigMap.get(DeviceInfoDao.class));
        deviceInfoDaoConfig.initIdentityScope(type);

        familyCallLogDaoConfig = new TableInfo(daoConfigMap.get(FamilyCallLogDao.class));
        familyCallLogDaoConfig.initIdentityScope(type);

        familyContactDaoConfig = new TableInfo(daoConfigMap.get(FamilyContactDao.class));
        familyContactDaoConfig.initIdentityScope(type);

        familyContactNodeDaoConfig = new TableInfo(daoConfigMap.get(FamilyContactNodeDao.class));
        familyContactNodeDaoConfig.initIdentityScope(type);

        familyLocalDeviceDaoConfig = new TableInfo(daoConfigMap.get(FamilyLocalDeviceDao.class));
        familyLocalDeviceDaoConfig.initIdentityScope(type);

        feedbackUploadLogDaoConfig = new TableInfo(daoConfigMap.get(FeedbackUploadLogDao.class));
        feedbackUploadLogDaoConfig.initIdentityScope(type);

        loginStatusDaoConfig = new TableInfo(daoConfigMap.get(LoginStatusDao.class));
        loginStatusDaoConfig.initIdentityScope(type);

        mergedCallLogInfoDaoConfig = new TableInfo(daoConfigMap.get(MergedCallLogInfoDao.class));
        mergedCallLogInfoDaoConfig.initIdentityScope(type);

        musicColumnDaoConfig = new TableInfo(daoConfigMap.get(MusicColumnDao.class));
        musicColumnDaoConfig.initIdentityScope(type);

        phoneBookDaoConfig = new TableInfo(daoConfigMap.get(PhoneBookDao.class));
        phoneBookDaoConfig.initIdentityScope(type);

        skillDaoConfig = new TableInfo(daoConfigMap.get(SkillDao.class));
        skillDaoConfig.initIdentityScope(type);

        skillBannerDaoConfig = new TableInfo(daoConfigMap.get(SkillBannerDao.class));
        skillBannerDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config carries its identity scope. Each DAO receives
        // this session as its owner.
        apkDownloadInfoDao = new ApkDownloadInfoDao(apkDownloadInfoDaoConfig, this);
        appUpgradeInfoDao = new AppUpgradeInfoDao(appUpgradeInfoDaoConfig, this);
        callLogDao = new CallLogDao(callLogDaoConfig, this);
        configDao = new ConfigDao(configDaoConfig, this);
        deviceDao = new DeviceDao(deviceDaoConfig, this);
        deviceInfoDao = new DeviceInfoDao(deviceInfoDaoConfig, this);
        familyCallLogDao = new FamilyCallLogDao(familyCallLogDaoConfig, this);
        familyContactDao = new FamilyContactDao(familyContactDaoConfig, this);
        familyContactNodeDao = new FamilyContactNodeDao(familyContactNodeDaoConfig, this);
        familyLocalDeviceDao = new FamilyLocalDeviceDao(familyLocalDeviceDaoConfig, this);
        feedbackUploadLogDao = new FeedbackUploadLogDao(feedbackUploadLogDaoConfig, this);
        loginStatusDao = new LoginStatusDao(loginStatusDaoConfig, this);
        mergedCallLogInfoDao = new MergedCallLogInfoDao(mergedCallLogInfoDaoConfig, this);
        musicColumnDao = new MusicColumnDao(musicColumnDaoConfig, this);
        phoneBookDao = new PhoneBookDao(phoneBookDaoConfig, this);
        skillDao = new SkillDao(skillDaoConfig, this);
        skillBannerDao = new SkillBannerDao(skillBannerDaoConfig, this);

        // Registration needs the finished DAO instances, so it comes last. Each entity class is
        // paired with the DAO built from that entity's own config.
        registerDao(ApkDownloadInfo.class, apkDownloadInfoDao);
        registerDao(AppUpgradeInfo.class, appUpgradeInfoDao);
        registerDao(CallLog.class, callLogDao);
        registerDao(Config.class, configDao);
        registerDao(Device.class, deviceDao);
        registerDao(DeviceInfo.class, deviceInfoDao);
        registerDao(FamilyCallLog.class, familyCallLogDao);
        registerDao(FamilyContact.class, familyContactDao);
        registerDao(FamilyContactNode.class, familyContactNodeDao);
        registerDao(FamilyLocalDevice.class, familyLocalDeviceDao);
        registerDao(FeedbackUploadLog.class, feedbackUploadLogDao);
        registerDao(LoginStatus.class, loginStatusDao);
        registerDao(MergedCallLogInfo.class, mergedCallLogInfoDao);
        registerDao(MusicColumn.class, musicColumnDao);
        registerDao(PhoneBook.class, phoneBookDao);
        registerDao(Skill.class, skillDao);
        registerDao(SkillBanner.class, skillBannerDao);
    }
    
    /**
     * Empties the value cache of every table in this session. A config's valueCache may be null,
     * so each one is checked before it is cleared. Only these caches are touched; nothing here
     * writes to the database.
     */
    public void clear() {
        ValueCache apkDownloadInfoCache = apkDownloadInfoDaoConfig.valueCache;
        if (apkDownloadInfoCache != null) {
            apkDownloadInfoCache.clear();
        }
        ValueCache appUpgradeInfoCache = appUpgradeInfoDaoConfig.valueCache;
        if (appUpgradeInfoCache != null) {
            appUpgradeInfoCache.clear();
        }
        ValueCache callLogCache = callLogDaoConfig.valueCache;
        if (callLogCache != null) {
            callLogCache.clear();
        }
        ValueCache configCache = configDaoConfig.valueCache;
        if (configCache != null) {
            configCache.clear();
        }
        ValueCache deviceCache = deviceDaoConfig.valueCache;
        if (deviceCache != null) {
            deviceCache.clear();
        }
        ValueCache deviceInfoCache = deviceInfoDaoConfig.valueCache;
        if (deviceInfoCache != null) {
            deviceInfoCache.clear();
        }
        ValueCache familyCallLogCache = familyCallLogDaoConfig.valueCache;
        if (familyCallLogCache != null) {
            familyCallLogCache.clear();
        }
        ValueCache familyContactCache = familyContactDaoConfig.valueCache;
        if (familyContactCache != null) {
            familyContactCache.clear();
        }
        ValueCache familyContactNodeCache = familyContactNodeDaoConfig.valueCache;
        if (familyContactNodeCache != null) {
            familyContactNodeCache.clear();
        }
        ValueCache familyLocalDeviceCache = familyLocalDeviceDaoConfig.valueCache;
        if (familyLocalDeviceCache != null) {
            familyLocalDeviceCache.clear();
        }
        ValueCache feedbackUploadLogCache = feedbackUploadLogDaoConfig.valueCache;
        if (feedbackUploadLogCache != null) {
            feedbackUploadLogCache.clear();
        }
        ValueCache loginStatusCache = loginStatusDaoConfig.valueCache;
        if (loginStatusCache != null) {
            loginStatusCache.clear();
        }
        ValueCache mergedCallLogInfoCache = mergedCallLogInfoDaoConfig.valueCache;
        if (mergedCallLogInfoCache != null) {
            mergedCallLogInfoCache.clear();
        }
        ValueCache musicColumnCache = musicColumnDaoConfig.valueCache;
        if (musicColumnCache != null) {
            musicColumnCache.clear();
        }
        ValueCache phoneBookCache = phoneBookDaoConfig.valueCache;
        if (phoneBookCache != null) {
            phoneBookCache.clear();
        }
        ValueCache skillCache = skillDaoConfig.valueCache;
        if (skillCache != null) {
            skillCache.clear();
        }
        ValueCache skillBannerCache = skillBannerDaoConfig.valueCache;
        if (skillBannerCache != null) {
            skillBannerCache.clear();
        }
    }

    /**
     * The getters return the instances built in the constructor. The fields are final, so the same
     * DAO is returned for the life of the session.
     */
    public ApkDownloadInfoDao getApkDownloadInfoDao() {
        return apkDownloadInfoDao;
    }

    public AppUpgradeInfoDao getAppUpgradeInfoDao() {
        return appUpgradeInfoDao;
    }

    public CallLogDao getCallLogDao() {
        return callLogDao;
    }

    public ConfigDao getConfigDao() {
        return configDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public DeviceInfoDao getDeviceInfoDao() {
        return deviceInfoDao;
    }

    public FamilyCallLogDao getFamilyCallLogDao() {
        return familyCallLogDao;
    }

    public FamilyContactDao getFamilyContactDao() {
        return familyContactDao;
    }

    public FamilyContactNodeDao getFamilyContactNodeDao() {
        return familyContactNodeDao;
    }

    public FamilyLocalDeviceDao getFamilyLocalDeviceDao() {
        return familyLocalDeviceDao;
    }

    public FeedbackUploadLogDao getFeedbackUploadLogDao() {
        return feedbackUploadLogDao;
    }

    public LoginStatusDao getLoginStatusDao() {
        return loginStatusDao;
    }

    public MergedCallLogInfoDao getMergedCallLogInfoDao() {
        return mergedCallLogInfoDao;
    }

    public MusicColumnDao getMusicColumnDao() {
        return musicColumnDao;
    }

    public PhoneBookDao getPhoneBookDao() {
        return phoneBookDao;
    }

    public SkillDao getSkillDao() {
        return skillDao;
    }

    public SkillBannerDao getSkillBannerDao() {
        return skillBannerDao;
    }

}

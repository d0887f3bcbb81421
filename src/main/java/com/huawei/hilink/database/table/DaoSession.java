/*
 * Holds one data-access object per stored entity type over a single greenDAO database and gives
 * callers a shared entry point to them. The constructor runs in three passes. It copies each
 * DaoConfig from the supplied map and gives the copy an identity scope of the requested type. It
 * then builds each DAO on its copied config with this session as owner, and registers each DAO
 * under its entity class so the base session's generic entity operations can find it. clear()
 * empties the identity-scope caches held in those copied configs, and the getters hand back the
 * DAOs built once in the constructor.
 */
package com.huawei.hilink.database.table;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScope;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;


/**
 * The DAO fields and their config fields are final and set only in the constructor, so a
 * DaoSession serves the same DAO instances for its whole life; a different identity scope type
 * needs a new session.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each DAO field below is paired with the config field of the same prefix further down, and
     * the DAO is built on that config.
     */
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

    /**
     * Per-session copies of the map's configs; clear() reaches the identity-scope caches through
     * these objects rather than through the DAOs.
     */
    private final DaoConfig apkDownloadInfoDaoConfig;

    private final DaoConfig appUpgradeInfoDaoConfig;

    private final DaoConfig callLogDaoConfig;

    private final DaoConfig configDaoConfig;

    private final DaoConfig deviceDaoConfig;

    private final DaoConfig deviceInfoDaoConfig;

    private final DaoConfig familyCallLogDaoConfig;

    private final DaoConfig familyContactDaoConfig;

    private final DaoConfig familyContactNodeDaoConfig;

    private final DaoConfig familyLocalDeviceDaoConfig;

    private final DaoConfig feedbackUploadLogDaoConfig;

    private final DaoConfig loginStatusDaoConfig;

    private final DaoConfig mergedCallLogInfoDaoConfig;

    private final DaoConfig musicColumnDaoConfig;

    private final DaoConfig phoneBookDaoConfig;

    private final DaoConfig skillDaoConfig;

    private final DaoConfig skillBannerDaoConfig;

    /**
     * db is handed to the base session before any config is read. daoConfigMap must hold an entry
     * for every DAO class looked up below, since whatever get returns, null included, goes
     * straight into the DaoConfig copy constructor. The type argument sets the caching for all
     * tables alike; there is no per-table choice.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Each session builds its own DaoConfig from the map entry. The identity scope set up on
        // the next line therefore belongs to this session's object, not to the object held in the
        // map.
        apkDownloadInfoDaoConfig = new DaoConfig(daoConfigMap.get(ApkDownloadInfoDao.class));
        // With IdentityScopeType.Session the scope is a fresh cache keyed by primary key, so
        // loading the same row twice through this session returns one object; with
        // IdentityScopeType.None the scope stays null, which is why clear() checks for null.
        apkDownloadInfoDaoConfig.initIdentityScope(type);

        appUpgradeInfoDaoConfig = new DaoConfig(daoConfigMap.get(AppUpgradeInfoDao.class));
        appUpgradeInfoDaoConfig.initIdentityScope(type);

        callLogDaoConfig = new DaoConfig(daoConfigMap.get(CallLogDao.class));
        callLogDaoConfig.initIdentityScope(type);

        configDaoConfig = new DaoConfig(daoConfigMap.get(ConfigDao.class));
        configDaoConfig.initIdentityScope(type);

        deviceDaoConfig = new DaoConfig(daoConfigMap.get(DeviceDao.class));
        deviceDaoConfig.initIdentityScope(type);

        deviceInfoDaoConfig = new DaoConfig(daoConfigMap.get(DeviceInfoDao.class));
        deviceInfoDaoConfig.initIdentityScope(type);

        familyCallLogDaoConfig = new DaoConfig(daoConfigMap.get(FamilyCallLogDao.class));
        familyCallLogDaoConfig.initIdentityScope(type);

        familyContactDaoConfig = new DaoConfig(daoConfigMap.get(FamilyContactDao.class));
        familyContactDaoConfig.initIdentityScope(type);

        familyContactNodeDaoConfig = new DaoConfig(daoConfigMap.get(FamilyContactNodeDao.class));
        familyContactNodeDaoConfig.initIdentityScope(type);

        familyLocalDeviceDaoConfig = new DaoConfig(daoConfigMap.get(FamilyLocalDeviceDao.class));
        familyLocalDeviceDaoConfig.initIdentityScope(type);

        feedbackUploadLogDaoConfig = new DaoConfig(daoConfigMap.get(FeedbackUploadLogDao.class));
        feedbackUploadLogDaoConfig.initIdentityScope(type);

        loginStatusDaoConfig = new DaoConfig(daoConfigMap.get(LoginStatusDao.class));
        loginStatusDaoConfig.initIdentityScope(type);

        mergedCallLogInfoDaoConfig = new DaoConfig(daoConfigMap.get(MergedCallLogInfoDao.class));
        mergedCallLogInfoDaoConfig.initIdentityScope(type);

        musicColumnDaoConfig = new DaoConfig(daoConfigMap.get(MusicColumnDao.class));
        musicColumnDaoConfig.initIdentityScope(type);

        phoneBookDaoConfig = new DaoConfig(daoConfigMap.get(PhoneBookDao.class));
        phoneBookDaoConfig.initIdentityScope(type);

        skillDaoConfig = new DaoConfig(daoConfigMap.get(SkillDao.class));
        skillDaoConfig.initIdentityScope(type);

        skillBannerDaoConfig = new DaoConfig(daoConfigMap.get(SkillBannerDao.class));
        skillBannerDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has been copied and scoped, because a
        // greenDAO DAO picks up the identity scope from its config when it is constructed; scoping
        // a config after this point would not reach its DAO. Passing this lets each DAO reach its
        // owning session.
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

        // Registration records each entity class against its DAO inside AbstractDaoSession, so
        // generic session calls that take an entity or an entity class dispatch to the right DAO;
        // it must come after the DAOs exist.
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
     * Empties the in-memory entity cache of every DAO in this session without touching the
     * database. Afterwards a load reads the row again and builds a new object, while objects
     * already returned to callers keep their field values but are no longer the cached instance
     * for their key. For example, a Device loaded before clear() and the same row loaded after it
     * are two distinct objects.
     */
    public void clear() {
        IdentityScope<?, ?> apkDownloadInfoCache = apkDownloadInfoDaoConfig.getIdentityScope();
        // The null check lets clear() run when the session was built with IdentityScopeType.None,
        // where no cache exists; each block below repeats the same guard for its own table.
        if (apkDownloadInfoCache != null) {
            apkDownloadInfoCache.clear();
        }
        IdentityScope<?, ?> appUpgradeInfoCache = appUpgradeInfoDaoConfig.getIdentityScope();
        if (appUpgradeInfoCache != null) {
            appUpgradeInfoCache.clear();
        }
        IdentityScope<?, ?> callLogCache = callLogDaoConfig.getIdentityScope();
        if (callLogCache != null) {
            callLogCache.clear();
        }
        IdentityScope<?, ?> configCache = configDaoConfig.getIdentityScope();
        if (configCache != null) {
            configCache.clear();
        }
        IdentityScope<?, ?> deviceCache = deviceDaoConfig.getIdentityScope();
        if (deviceCache != null) {
            deviceCache.clear();
        }
        IdentityScope<?, ?> deviceInfoCache = deviceInfoDaoConfig.getIdentityScope();
        if (deviceInfoCache != null) {
            deviceInfoCache.clear();
        }
        IdentityScope<?, ?> familyCallLogCache = familyCallLogDaoConfig.getIdentityScope();
        if (familyCallLogCache != null) {
            familyCallLogCache.clear();
        }
        IdentityScope<?, ?> familyContactCache = familyContactDaoConfig.getIdentityScope();
        if (familyContactCache != null) {
            familyContactCache.clear();
        }
        IdentityScope<?, ?> familyContactNodeCache = familyContactNodeDaoConfig.getIdentityScope();
        if (familyContactNodeCache != null) {
            familyContactNodeCache.clear();
        }
        IdentityScope<?, ?> familyLocalDeviceCache = familyLocalDeviceDaoConfig.getIdentityScope();
        if (familyLocalDeviceCache != null) {
            familyLocalDeviceCache.clear();
        }
        IdentityScope<?, ?> feedbackUploadLogCache = feedbackUploadLogDaoConfig.getIdentityScope();
        if (feedbackUploadLogCache != null) {
            feedbackUploadLogCache.clear();
        }
        IdentityScope<?, ?> loginStatusCache = loginStatusDaoConfig.getIdentityScope();
        if (loginStatusCache != null) {
            loginStatusCache.clear();
        }
        IdentityScope<?, ?> mergedCallLogInfoCache = mergedCallLogInfoDaoConfig.getIdentityScope();
        if (mergedCallLogInfoCache != null) {
            mergedCallLogInfoCache.clear();
        }
        IdentityScope<?, ?> musicColumnCache = musicColumnDaoConfig.getIdentityScope();
        if (musicColumnCache != null) {
            musicColumnCache.clear();
        }
        IdentityScope<?, ?> phoneBookCache = phoneBookDaoConfig.getIdentityScope();
        if (phoneBookCache != null) {
            phoneBookCache.clear();
        }
        IdentityScope<?, ?> skillCache = skillDaoConfig.getIdentityScope();
        if (skillCache != null) {
            skillCache.clear();
        }
        // Each block clears a separate cache, so the order of the blocks has no effect on the
        // result.
        IdentityScope<?, ?> skillBannerCache = skillBannerDaoConfig.getIdentityScope();
        if (skillBannerCache != null) {
            skillBannerCache.clear();
        }
    }

    /**
     * Each getter returns the single DAO built in the constructor; all calls through it share this
     * session's database and that table's identity scope.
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

    /**
     * Like the getters above, there is no lazy creation, and the returned DAO is never null once
     * the constructor has returned.
     */
    public SkillBannerDao getSkillBannerDao() {
        return skillBannerDao;
    }

}

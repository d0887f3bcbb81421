package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hwidauth.datatype.SiteDefaultInfo;
import com.huawei.hwidauth.datatype.SiteListInfo;
import com.huawei.hwidauth.utils.globalcfg.CountryInfoForCFG;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Singleton manager for site/country configuration.
 * Loads the configuration whenever it is missing and caches it in memory.
 */
public final class SiteConfigManager {

    private static SiteConfigManager instance;

    /**
     * refresh replaces this object as a whole, but clears and refills the four lists in place, so
     * references returned by getCountryCodes see each reload.
     */
    private SiteDefaultInfo defaultSite;
    private ArrayList<String> countryCodes;
    private ArrayList<SiteListInfo> siteList;
    private ArrayList<CountryInfoForCFG> countryList;
    private ArrayList<CountryInfoForCFG> cfgCountries;

    private SiteConfigManager() {
        defaultSite = new SiteDefaultInfo();
        countryCodes = new ArrayList<>();
        siteList = new ArrayList<>();
        countryList = new ArrayList<>();
        cfgCountries = new ArrayList<>();
    }

    public static synchronized SiteConfigManager getInstance() {
        if (instance == null) {
            instance = new SiteConfigManager();
        }
        return instance;
    }

    /**
     * defaultSite is not checked here. If the loaded configuration has any empty list, every
     * getter reloads again and may wait up to three seconds.
     */
    private synchronized void ensureLoaded(Context context) {
        if (countryCodes.isEmpty() || siteList.isEmpty() || countryList.isEmpty() || cfgCountries.isEmpty()) {
            refresh(context);
        }
    }

    /**
     * Loads on a worker thread but blocks the caller for at most three seconds while holding this
     * object's lock. If loading takes longer, the method returns and the late result is discarded.
     */
    public final synchronized void refresh(final Context context) {
        final CountDownLatch latch = new CountDownLatch(1);
        final SiteDefaultInfo loadedDefault = new SiteDefaultInfo();
        final ArrayList<String> loadedCodes = new ArrayList<>();
        final ArrayList<SiteListInfo> loadedSites = new ArrayList<>();
        final ArrayList<CountryInfoForCFG> loadedCountries = new ArrayList<>();
        final ArrayList<CountryInfoForCFG> loadedCfg = new ArrayList<>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The lists are replaced with what was loaded, so a failed load leaves them
                    // empty and the next accessor call retries.
                    SiteConfigLoader.loadSiteConfig(context, loadedDefault, loadedCodes, loadedSites, loadedCountries, loadedCfg);
                } catch (Exception ignored) {
                } finally {
                    latch.countDown();
                }
            }
        });
        thread.start();
        try {
            // Applied only when the worker counts down in time. A load that threw also counts
            // down, so whatever it filled before failing is applied.
            if (latch.await(3, TimeUnit.SECONDS)) {
                defaultSite = loadedDefault;
                countryCodes.clear();
                countryCodes.addAll(loadedCodes);
                siteList.clear();
                siteList.addAll(loadedSites);
                countryList.clear();
                countryList.addAll(loadedCountries);
                cfgCountries.clear();
                cfgCountries.addAll(loadedCfg);
            }
        } catch (InterruptedException ignored) {
            // On interruption nothing is applied, and the interrupt flag is restored for the
            // caller.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Returns the cached list itself, so a later refresh changes its contents under the caller.
     */
    public final synchronized ArrayList<String> getCountryCodes(Context context) {
        ensureLoaded(context);
        return countryCodes;
    }

    public final synchronized String getLogoutUrl(Context context) {
        ensureLoaded(context);
        String url = defaultSite.ˊ;
        return TextUtils.isEmpty(url) ? "" : "https://" + url + "/logout";
    }

    public final synchronized String getLoginSuccessUrl(Context context) {
        ensureLoaded(context);
        String url = defaultSite.ॱ;
        return TextUtils.isEmpty(url) ? "" : "https://" + url + "/CAS/mobile/loginHmsSuccess.html";
    }

    /**
     * Differs from getSiteUrlByDomain only in which site field supplies the value.
     */
    public final synchronized String getSiteUrl(Context context, int siteId) {
        String host = findSiteHost(context, siteId);
        return TextUtils.isEmpty(host) ? "" : "https://" + host;
    }

    public final synchronized String getSiteUrlByDomain(Context context, int siteId) {
        String domain = findSiteDomain(context, siteId);
        return TextUtils.isEmpty(domain) ? "" : "https://" + domain;
    }

    private synchronized String findSiteDomain(final Context context, final int siteId) {
        ensureLoaded(context);
        String domain = "";
        // A positive id is looked up in siteList. On a miss with the network available, a
        // NetworkUtils.RefreshTask thread is started and this call still returns "". Ids of zero
        // or below use the default site.
        if (siteId > 0) {
            for (SiteListInfo info : siteList) {
                if (info.ˊ == siteId) {
                    domain = info.ˏ;
                    break;
                }
            }
            if (TextUtils.isEmpty(domain) && NetworkUtils.isNetworkAvailable(context)) {
                new Thread(new NetworkUtils.RefreshTask(context)).start();
            }
        } else {
            if (TextUtils.isEmpty(domain)) {
                domain = defaultSite.ˏ;
            }
        }
        return domain;
    }

    private synchronized String findSiteHost(final Context context, final int siteId) {
        ensureLoaded(context);
        String host = "";
        // Same lookup as findSiteDomain, but reads field ˋ instead of ˏ.
        if (siteId > 0) {
            for (SiteListInfo info : siteList) {
                if (siteId == info.ˊ) {
                    host = info.ˋ;
                    break;
                }
            }
            if (TextUtils.isEmpty(host) && NetworkUtils.isNetworkAvailable(context)) {
                new Thread(new NetworkUtils.RefreshTask(context)).start();
            }
        } else {
            if (TextUtils.isEmpty(host)) {
                host = defaultSite.ˋ;
            }
        }
        return host;
    }

    /**
     * Matches field ˎ ignoring case and returns the first match, or null.
     */
    private synchronized CountryInfoForCFG findCountryByCode(String code, List<CountryInfoForCFG> list) {
        CountryInfoForCFG result = null;
        for (CountryInfoForCFG w : list) {
            if (code.equalsIgnoreCase(w.ˎ)) {
                result = w;
                break;
            }
        }
        return result;
    }

    private synchronized SiteListInfo findSiteById(int siteId, List<SiteListInfo> list) {
        SiteListInfo result = null;
        for (SiteListInfo t : list) {
            if (siteId == t.ˊ) {
                result = t;
                break;
            }
        }
        return result;
    }

    private synchronized CountryInfoForCFG findCountryByName(String name, List<CountryInfoForCFG> list) {
        CountryInfoForCFG result = null;
        for (CountryInfoForCFG w : list) {
            if (name.equalsIgnoreCase(w.ॱॱ)) {
                result = w;
                break;
            }
        }
        return result;
    }

    /**
     * Returns key when the site with siteId has ॱ equal to "1", and "" when there is no such site.
     * Otherwise, if fallback is set, it tries the operator-code path. That path calls back here
     * with fallback false, so the recursion ends after one round.
     */
    private synchronized String resolveSiteAddress(Context context, String key, int siteId, 
                                                   List<CountryInfoForCFG> configs, List<SiteListInfo> sites, boolean fallback) {
        SiteListInfo site = findSiteById(siteId, sites);
        if (site == null) return "";
        if ("1".equals(site.ॱ)) {
            return key;
        }
        return fallback ? resolveCountryAddress(context, configs, sites) : "";
    }

    /**
     * Not synchronized itself; both of its callers are synchronized methods that already hold this
     * object's lock.
     */
    private String resolveCountryAddress(Context context, List<CountryInfoForCFG> configs, List<SiteListInfo> sites) {
        SimInfoHelper.getInstance();
        String operatorCode = SimInfoHelper.getOperatorCode(context);
        // The first three characters of the operator code are used as the lookup key
        String countryCode = operatorCode != null && operatorCode.length() >= 3 ? operatorCode.substring(0, 3) : "";
        // An enabled family setting with a non-empty hostId overrides the operator code. Example:
        // the operator code "12345" gives the key "123", while a null or two-character code gives
        // "".
        String key = (FamilySettings.SingletonHolder.instance.enabled && !TextUtils.isEmpty(FamilySettings.SingletonHolder.instance.hostId)) 
                     ? FamilySettings.SingletonHolder.instance.hostId : countryCode;
        
        // Looks up field ॱॱ, whereas getSiteAddress matches on ˎ.
        CountryInfoForCFG country = findCountryByName(key, configs);
        if (country == null) return "";
        
        String region = country.ʻ;
        // When ʻ is "1", the country's ˎ is returned directly. An empty ʻ defers to the country's
        // site entry, and any other value gives "".
        if ("1".equals(region)) {
            return country.ˎ;
        }
        if (TextUtils.isEmpty(region)) {
            return resolveSiteAddress(context, country.ˎ, country.ˊ, configs, sites, false);
        }
        return "";
    }

    public final synchronized String getSiteAddress(Context context) {
        ensureLoaded(context);
        String countryCode = DeviceUtils.getCountryCode(context);
        // An enabled family setting with a non-empty nickName overrides the device country code.
        String nickName = FamilySettings.SingletonHolder.instance.enabled && !TextUtils.isEmpty(FamilySettings.SingletonHolder.instance.nickName) 
                          ? FamilySettings.SingletonHolder.instance.nickName : countryCode;
        
        // Entries from cfgCountries replace countryList entries with the same code
        ArrayList<CountryInfoForCFG> dataList = new ArrayList<>();
        for (CountryInfoForCFG item : countryList) {
            boolean matched = false;
            for (CountryInfoForCFG data : cfgCountries) {
                // The merged list keeps countryList's order. cfgCountries entries with no matching
                // code are left out, and items with an empty ˎ are kept unchanged.
                if (!TextUtils.isEmpty(item.ˎ) && item.ˎ.equals(data.ˎ)) {
                    dataList.add(data);
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                dataList.add(item);
            }
        }
        
        CountryInfoForCFG info = findCountryByCode(nickName, dataList);
        if (info == null) {
            return resolveCountryAddress(context, dataList, siteList);
        }
        String region = info.ʻ;
        // When ʻ is "1", the key itself is the address. An empty ʻ resolves through the entry's
        // site, with the operator-code path as a fallback; any other value goes straight to the
        // operator-code path.
        if ("1".equals(region)) {
            return nickName;
        }
        if (TextUtils.isEmpty(region)) {
            return resolveSiteAddress(context, nickName, info.ˊ, dataList, siteList, true);
        }
        return resolveCountryAddress(context, dataList, siteList);
    }
}

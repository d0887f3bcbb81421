package app.core;

import com.huawei.hilink.networkconfig.common.AddDeviceInfo;

/**
 * What the BLE configuration (BleDataConfigHelper) reports to its screen: each state string,
 * the refreshed device info once the cloud answered, and a page to go to. Each has a no-op
 * default, so a listener implements only what it needs.
 */
public interface ConfigCallback {
    /**
     * A configuration state, e.g. "get_session_success" or an error state.
     *
     * @param state the state
     */
    default void onStateChanged(String state) {
    }

    /**
     * The device info with the ids the cloud gave, and the hashed SN of the session.
     *
     * @param info device info
     * @param sn hashed SN
     */
    default void onRefreshData(AddDeviceInfo info, String sn) {
    }

    /**
     * Go to a page.
     *
     * @param name the page
     */
    default void onNavigate(String name) {
    }
}

/*
 * Chooses a DeviceResource subclass for a product ID and memoizes it in a static ConcurrentHashMap
 * shared by all callers, so repeat lookups for one ID return one instance. Any ID without its own
 * branch gets MynaDeviceResource.
 */
package com.huawei.hilink.networkconfig.device;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备资源工厂类
 *
 */
public class DeviceResourceFactory {
    /**
     * Only the initial capacity; the map grows as IDs are added.
     */
    private static final int NUM_2 = 2;

    /**
     * Keyed by product ID; nothing in this class removes entries.
     */
    private static ConcurrentHashMap<String, DeviceResource> sHashMap = new ConcurrentHashMap<>(NUM_2);

    private DeviceResourceFactory() {
    }

    /**
     * 获取当前的DeviceResource
     *
     * @param productId 广播中的productId
     * @return DeviceResource 设备资源
     */
    static DeviceResource getCurrentDeviceResource(String productId) {
        // An empty ID always builds a new Myna instance; it is stored under MYNA but this branch
        // never reads it back.
        if (TextUtils.isEmpty(productId)) {
            DeviceResource deviceResource = new MynaDeviceResource();
            sHashMap.put(DeviceProdIdType.MYNA, deviceResource);
            return deviceResource;
        }
        if (sHashMap.containsKey(productId)) {
            return sHashMap.get(productId);
        }
        // Both Sunbird IDs use SunbirdDeviceResource, but each is cached under its own key, giving
        // two instances.
        if (DeviceProdIdType.SUNBIRD.equals(productId) || DeviceProdIdType.SUNBIRD_YIDONG.equals(productId)) {
            DeviceResource deviceResource = new SunbirdDeviceResource();
            sHashMap.put(productId, deviceResource);
            return deviceResource;
        } else if (DeviceProdIdType.MINI.equals(productId)) {
            DeviceResource deviceResource = new MiniDeviceResource();
            sHashMap.put(productId, deviceResource);
            return deviceResource;
        } else if (DeviceProdIdType.PHOENIX.equals(productId)) {
            DeviceResource deviceResource = new PhoenixDeviceResource();
            sHashMap.put(productId, deviceResource);
            return deviceResource;
        } else if (DeviceProdIdType.THRUSH.equals(productId) || DeviceProdIdType.THRUSH_BATTERY.equals(productId)) {
            DeviceResource deviceResource = new ThrushDeviceResource();
            sHashMap.put(productId, deviceResource);
            return deviceResource;
        } else if (DeviceProdIdType.MINI_PHOENIX.equals(productId)) {
            DeviceResource deviceResource = new MiniPhoenixDeviceResource();
            sHashMap.put(productId, deviceResource);
            return deviceResource;
        } else {
            // MYNA, its carrier variants, MINI_YIDONG and any unknown ID all end here.
            DeviceResource deviceResource = new MynaDeviceResource();
            sHashMap.put(productId, deviceResource);
            return deviceResource;
        }
    }
}

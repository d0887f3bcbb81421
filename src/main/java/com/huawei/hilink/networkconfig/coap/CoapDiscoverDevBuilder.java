/*
 * Builds the device discovery request and parses discovery replies into
 * CoapDiscoverDeviceEntityModel. The constructor fixes the URI path and a 5000 ms timeout, and the
 * request body is always empty. Both makeResponseEntity overloads parse the JSON through
 * JsonParser into a map and copy errcode, devId and baseUrl from it. They pass the string form of
 * devInfo and services to hand-written parsers that split on commas and equals signs. A
 * ClassCastException stops the copying partway, but the partly filled model is still returned.
 */
package com.huawei.hilink.networkconfig.coap;

import android.text.TextUtils;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.util.CommonLibUtil;
import com.huawei.hilink.networkconfig.common.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发现设备构造器
 *
 */
public class CoapDiscoverDevBuilder extends BaseBuilder {
    private static final long serialVersionUID = 495086067956161265L;

    private static final String TAG = "CoapDeviceInfoBuilder";

    private static final int DEFAULT_TIMEOUT_VALUE_5000_MS = 5000;

    private static final String SYMBOL_COMMA = ",";

    private static final String SYMBOL_EQUAL = "=";

    /**
     * Used both as the number of parts expected from an "=" split and as the number of array
     * entries that make up one service.
     */
    private static final int NUM_TWO = 2;

    /**
     * 设置uri地址
     */
    public CoapDiscoverDevBuilder() {
        super.setMUri("/.well-known/core?st=monitordev");
        super.setMDefaultTimeout(DEFAULT_TIMEOUT_VALUE_5000_MS);
    }

    @Override
    public String makeRequestStream() {
        return "";
    }

    /**
     * A non-null address overrides any baseUrl in the body. devId and baseUrl are taken from the
     * body only when they are Strings, so a wrong type is skipped instead of throwing. When there
     * is no devInfo key, devInfo is set to null explicitly.
     */
    @Override
    public BaseEntityModel makeResponseEntity(String responseBody, String address) {
        CoapDiscoverDeviceEntityModel responseData = new CoapDiscoverDeviceEntityModel();
        // isEmpty covers both null and "", returning a model whose errorCode is still -1.
        if (TextUtils.isEmpty(responseBody)) {
            return responseData;
        }

        Map<String, Object> objectMap = JsonParser.fromJsonObject(responseBody);
        try {
            if (objectMap.containsKey("errcode")) {
                // errcode must be an Integer; any other type throws here, and every field after it
                // is left unset.
                responseData.setErrorCode((Integer) objectMap.get("errcode"));
            }
            if (objectMap.containsKey("devId")
                && objectMap.get("devId") instanceof String) {
                responseData.setDevId((String) objectMap.get("devId"));
            }
            if (objectMap.containsKey("devInfo")) {
                // The value is turned back into text so parserObjToDevInfo can strip its outer
                // characters and read comma-separated key=value pairs.
                responseData.setDevInfo(parserObjToDevInfo(objectMap.get("devInfo").toString()));
            } else {
                responseData.setDevInfo(null);
            }
            if (address != null) {
                // The address is masked with stars before logging.
                LogUtil.s(TAG, "address: ", CommonLibUtil.formatStringByStar(address));
                responseData.setBaseUrl(address);
            } else if (objectMap.containsKey("baseUrl")
                && objectMap.get("baseUrl") instanceof String) {
                responseData.setBaseUrl((String) objectMap.get("baseUrl"));
            }
            if (objectMap.containsKey("services")) {
                responseData.setServices(parserObjToServiceInfo(objectMap.get("services").toString()));
            }
        } catch (ClassCastException exception) {
            LogUtil.e(TAG, "makeResponseEntity", exception.getMessage());
        }
        return responseData;
    }

    @Override
    public BaseEntityModel makeResponseEntity(String responseStream) {
        CoapDiscoverDeviceEntityModel responseData = new CoapDiscoverDeviceEntityModel();
        if (responseStream == null || responseStream.length() <= 0) {
            return responseData;
        }

        Map<String, Object> objectMap = JsonParser.fromJsonObject(responseStream);
        if (objectMap == null) {
            return responseData;
        }

        try {
            if (objectMap.containsKey("errcode")) {
                responseData.setErrorCode((Integer) objectMap.get("errcode"));
            }
            if (objectMap.containsKey("devId")) {
                responseData.setDevId((String) objectMap.get("devId"));
            }
            if (objectMap.containsKey("devInfo")) {
                responseData.setDevInfo(parserObjToDevInfo(objectMap.get("devInfo").toString()));
            }
            if (objectMap.containsKey("baseUrl")) {
                responseData.setBaseUrl((String) objectMap.get("baseUrl"));
            }
            if (objectMap.containsKey("services")) {
                responseData.setServices(parserObjToServiceInfo(objectMap.get("services").toString()));
            }
        } catch (ClassCastException exception) {
            LogUtil.e(TAG, exception.getMessage());
        }

        return responseData;
    }

    /**
     * 接收字符串解析成实体类
     *
     * @param devInfoStr devInfoStr
     * @return DevInfo
     */
    public static CoapDiscoverDeviceEntityModel.DevInfo parserObjToDevInfo(String devInfoStr) {
        if (devInfoStr == null || devInfoStr.length() <= 1) {
            return new CoapDiscoverDeviceEntityModel.DevInfo();
        }
        String deviceNicStringFormat = devInfoStr.substring(1, devInfoStr.length() - 1);
        String[] nicTempArray = deviceNicStringFormat.split(SYMBOL_COMMA);
        Map<String, Object> tempArrayInfo = new HashMap<>(nicTempArray.length);
        for (String piece : nicTempArray) {
            String[] tempArray = piece.split(SYMBOL_EQUAL);
            // A piece such as "mac=" splits into one part, and "a=b=c" splits into three; both are
            // dropped, so a value containing "=" or "," is lost or cut.
            if (tempArray.length == NUM_TWO) {
                tempArrayInfo.put(tempArray[0].trim(), tempArray[1].trim());
            }
        }
        return getDevInfo(tempArrayInfo);
    }

    /**
     * 设置DevInfo内容
     *
     * @param tempArrayInfo tempArrayInfo
     * @return DevInfo
     */
    private static CoapDiscoverDeviceEntityModel.DevInfo getDevInfo(Map<String, Object> tempArrayInfo) {
        CoapDiscoverDeviceEntityModel.DevInfo devInfo = new CoapDiscoverDeviceEntityModel.DevInfo();
        try {
            if (tempArrayInfo.containsKey("sn")) {
                devInfo.setSn((String) tempArrayInfo.get("sn"));
            }
            if (tempArrayInfo.containsKey("model")) {
                devInfo.setModel((String) tempArrayInfo.get("model"));
            }
            if (tempArrayInfo.containsKey("devType")) {
                devInfo.setDevType((String) tempArrayInfo.get("devType"));
            }
            if (tempArrayInfo.containsKey("manu")) {
                devInfo.setManu((String) tempArrayInfo.get("manu"));
            }
            if (tempArrayInfo.containsKey("mac")) {
                devInfo.setMac((String) tempArrayInfo.get("mac"));
            }
            if (tempArrayInfo.containsKey("hiv")) {
                devInfo.setHiv((String) tempArrayInfo.get("hiv"));
            }
            if (tempArrayInfo.containsKey("fwv")) {
                devInfo.setFwv((String) tempArrayInfo.get("fwv"));
            }
            if (tempArrayInfo.containsKey("hwv")) {
                devInfo.setHwv((String) tempArrayInfo.get("hwv"));
            }
            if (tempArrayInfo.containsKey("swv")) {
                devInfo.setSwv((String) tempArrayInfo.get("swv"));
            }
            if (tempArrayInfo.containsKey("prodId")) {
                devInfo.setProdId((String) tempArrayInfo.get("prodId"));
            }
            if (tempArrayInfo.containsKey("devWanIp")) {
                devInfo.setCoapWanIp((String) tempArrayInfo.get("devWanIp"));
            }
            if (tempArrayInfo.containsKey("protType")) {
                devInfo.setProtType(Integer.parseInt(tempArrayInfo.get("protType").toString()));
            }
        } catch (ClassCastException | NumberFormatException exception) {
            LogUtil.e(TAG, "parserObjToDevInfo " + exception.getMessage());
        }
        return devInfo;
    }

    /**
     * 接收服务信息，解析成实体类
     *
     * @param servicesStr servicesStr
     * @return List
     */
    private List<CoapDiscoverDeviceEntityModel.ServiceInfo> parserObjToServiceInfo(String servicesStr) {
        List<CoapDiscoverDeviceEntityModel.ServiceInfo> serviceInfoList = new ArrayList<>(1);
        if (servicesStr == null || servicesStr.length() <= 0) {
            return serviceInfoList;
        }
        String formatStr = servicesStr.replaceAll("(?:\\{|\\}|\\[|\\])", "");
        String[] servicesTempArray = formatStr.split(SYMBOL_COMMA);
        int length = servicesTempArray.length;
        // An odd piece count, or a single piece, returns an empty list. One service missing a
        // field therefore discards all services.
        if (length > 1 && length % NUM_TWO == 0) {
            for (int i = 0; i < length; i += NUM_TWO) {
                CoapDiscoverDeviceEntityModel.ServiceInfo serviceInfo =
                    new CoapDiscoverDeviceEntityModel.ServiceInfo();
                Map<String, Object> tempArrayInfo = new HashMap<>(NUM_TWO);
                // Keys are looked up by name afterwards, so st and sid may come in either order
                // within a pair.
                String stStr = servicesTempArray[i].trim();
                String sidStr = servicesTempArray[i + 1].trim();
                String[] serviceArray = stStr.split(SYMBOL_EQUAL);
                if (serviceArray.length == NUM_TWO) {
                    tempArrayInfo.put(serviceArray[0].trim(), serviceArray[1].trim());
                }
                String[] sidArray = sidStr.split(SYMBOL_EQUAL);
                // The second piece is always stored, with "" when it has no value, so "sid="
                // yields an empty sid. The first piece is stored only when it splits into exactly
                // two parts.
                tempArrayInfo.put(sidArray[0].trim(), sidArray.length == NUM_TWO ? sidArray[1].trim() : "");
                if (tempArrayInfo.containsKey("st")
                    && tempArrayInfo.get("st") instanceof String) {
                    serviceInfo.setSt((String) tempArrayInfo.get("st"));
                }
                if (tempArrayInfo.containsKey("sid")
                    && tempArrayInfo.get("sid") instanceof String) {
                    serviceInfo.setSid((String) tempArrayInfo.get("sid"));
                }
                // The entry is added even when neither st nor sid was found, leaving both null.
                serviceInfoList.add(serviceInfo);
            }
        }

        return serviceInfoList;
    }
}

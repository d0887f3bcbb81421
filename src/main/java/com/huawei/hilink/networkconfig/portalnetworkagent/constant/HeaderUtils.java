/*
 * Parses the framed text packets exchanged over Bluetooth: a header made of a sequence number,
 * '-', and a part number or the end marker "E", then '#', then the payload. Bytes become text
 * through ISO-8859-1, which maps each byte to one char and back, so payload bytes survive
 * unchanged. isMatcherHeader gates handleHeader and getHeaderData, and the header string from
 * getHeaderData feeds getSequenceFromHeaderData and isSequenceFinishFlag. getMineType and
 * isLocalLoadingUrl are separate string helpers.
 */
package com.huawei.hilink.networkconfig.portalnetworkagent.constant;

import android.text.TextUtils;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.util.CommonLibUtil;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * 解析数据的头部偏移
 *
 */
public class HeaderUtils {
    private static final String TAG = "HeaderUtils";

    //   字符串长度
    private static final int STR_LENGTH = 4;

    // 分割iso
    private static final String ISO = "ISO_8859_1";

    // 蓝牙包包头正则
    private static final String PORTAL_HEADER_DATA_REGEX = "[0-9]*[/-][0-9|E]*[/#]([\\s\\S]*)";

    // 蓝牙包包头正则
    private static final Pattern PORTAL_HEADER_DATA_PATTERN = Pattern.compile(PORTAL_HEADER_DATA_REGEX);

    // 蓝牙包包头分隔符
    private static final String PORTAL_DATA_HEADER_SEPERATOR = "#";

    // 蓝牙content类型
    private static final String PORTAL_CONTENT_TYPE_SEPERATOR = ";";

    // xxx-x#+x
    private static final int BLUE_DATA_PACKAGE_SEQUENCE_INDEX = 0;

    // xxx-x#+x
    private static final int BLUE_DATA_PACKAGE_FINISH_FLAG_INDEX = 1;

    // xxx-x#+x
    private static final String HEADER_DATA_SEPERATOR = "-";

    // 包头分割后的最小项数
    private static final int BLUE_DATA_PACKAGE_SPLIT_MIN_LENGTH = 1;

    // 错误值
    private static final int DEFAULT_ERROR = -1;

    // 结束标志
    private static final String BLUE_DATA_PACKAGE_FINISH_FLAG = "E";

    // 本地化正则
    private static final String LOCAL_RESOURCE_SUFFIX_REGEX = ".*\\.(js|css|png|jpeg|jpg|webp|gif|svg|ttf|ico34|ico|json)(\\?.*)?";

    // 本地化正则
    private static final Pattern LOCAL_RESOURCE_SUFFIX_PATTERN = Pattern.compile(LOCAL_RESOURCE_SUFFIX_REGEX);

    // 报文默认错误值
    private static final int DEFAULT_INVALID_SEQUENCE_CODE = -1;

    // mimeType 类型
    private static final String PORTAL_DEFAULT_MIME_TYPE = "*";

    private HeaderUtils() {
    }

    /**
     * handle header info parse
     *
     * @param portalData input data
     * @return after hardle data
     */
    public static byte[] handleHeader(byte[] portalData) {
        if (portalData == null) {
            return new byte[0];
        }

        // Invalid input yields an empty array, never null.
        if (!isMatcherHeader(portalData)) {
            return new byte[0];
        }

        String portalStr = new String(portalData, Charset.forName(ISO));
        int dataLength = portalStr.length();
        // Pattern matches as short as "-#" (two chars) are rejected here; four chars is the least
        // that is kept.
        if (dataLength < STR_LENGTH) {
            return new byte[0];
        }
        // The first '#' ends the header, so "100-E#a#b" gives header "100-E#" and payload "a#b".
        int headDataLength = portalStr.indexOf(PORTAL_DATA_HEADER_SEPERATOR);
        if (headDataLength == -1 || dataLength < headDataLength + 1) {
            return new byte[0];
        }
        String headerStr = portalStr.substring(0, headDataLength + 1);
        String data = portalStr.substring(headDataLength + 1, dataLength);
        LogUtil.d(TAG, "parse header ：" + CommonLibUtil.fuzzyData(headerStr) + " data Length：" + data.length());
        // Encoding back with ISO-8859-1 returns exactly the bytes after that first '#'.
        return data.getBytes(Charset.forName(ISO));
    }

    /**
     * get header data
     *
     * @param portalData input data
     * @return header info
     */
    public static String getHeaderData(byte[] portalData) {
        if (!isMatcherHeader(portalData)) {
            return "";
        }
        String portalStr = new String(portalData, Charset.forName(ISO));
        int headDataLength = portalStr.indexOf(PORTAL_DATA_HEADER_SEPERATOR);
        if (headDataLength == -1) {
            return "";
        }
        // Unlike handleHeader, the header here leaves out the '#', e.g. "100-2" for "100-2#data",
        // which is the form the two parsers below split on '-'.
        return portalStr.substring(0, headDataLength);
    }

    /**
     * 拿到蓝牙包包头里面item序列号
     *
     * @param headerData put header
     * @return retrun sequence number
     */
    public static int getSequenceFromHeaderData(String headerData) {
        if (TextUtils.isEmpty(headerData)) {
            return DEFAULT_INVALID_SEQUENCE_CODE;
        }
        // "100-2" gives 100; a header starting with '-', such as "-E", has a blank first item, so
        // parseInt throws and -1 comes back, as it does for empty input.
        String[] items = headerData.split(HEADER_DATA_SEPERATOR);
        try {
            int intString = DEFAULT_ERROR;
            if (items.length >= BLUE_DATA_PACKAGE_SPLIT_MIN_LENGTH) {
                intString = Integer.parseInt(items[BLUE_DATA_PACKAGE_SEQUENCE_INDEX]);
            }
            return intString;
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "getSequenceFromHeaderData failed, NumberFormatException");
            return DEFAULT_ERROR;
        }
    }

    /**
     * 是否为最后一条数据
     *
     * @param headerData check data header
     * @return return true if is finish flag
     */
    public static boolean isSequenceFinishFlag(String headerData) {
        if (TextUtils.isEmpty(headerData)) {
            return false;
        }
        // Only the item after the first '-' counts: "100-E" is final, while "100-2" and "100" are
        // not.
        String[] items = headerData.split(HEADER_DATA_SEPERATOR);
        return items.length > BLUE_DATA_PACKAGE_FINISH_FLAG_INDEX
                && BLUE_DATA_PACKAGE_FINISH_FLAG.equals(items[BLUE_DATA_PACKAGE_FINISH_FLAG_INDEX]);
    }

    /**
     * 是否包含包头
     *
     * @param portalData check data header
     * @return return true if is matcher
     */
    public static boolean isMatcherHeader(byte[] portalData) {
        if (portalData == null || portalData.length == 0) {
            return false;
        }
        String portalStr = new String(portalData, Charset.forName(ISO));
        // The whole text must match: digits, '-' or '/', a run of digits, '|' or 'E', then '#' or
        // '/', then any chars including line breaks.
        return PORTAL_HEADER_DATA_PATTERN.matcher(portalStr).matches();
    }

    /**
     * 是否为本地化加载
     *
     * @param url url
     * @return return true if need local
     */
    public static boolean isLocalLoadingUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The whole URL must fit the pattern, so "app.js?v=2" counts as local but "app.js#x" does
        // not; the extension check is case-sensitive.
        return LOCAL_RESOURCE_SUFFIX_PATTERN.matcher(url).matches();
    }

    /**
     * 获取mimeType类型
     * @param contentType type
     * @return rreturn mine type
     */
    public static String getMineType(String contentType) {
        if (TextUtils.isEmpty(contentType)) {
            return PORTAL_DEFAULT_MIME_TYPE;
        }
        if (contentType.contains(PORTAL_CONTENT_TYPE_SEPERATOR)) {
            // "text/html; charset=utf-8" gives "text/html", untrimmed; a lone ";" splits to an
            // empty array and falls back to "*", as null or empty input does.
            String[] items = contentType.split(PORTAL_CONTENT_TYPE_SEPERATOR);
            if (items.length > 0) {
                return items[0];
            } else {
                return PORTAL_DEFAULT_MIME_TYPE;
            }
        } else {
            return contentType;
        }
    }
}

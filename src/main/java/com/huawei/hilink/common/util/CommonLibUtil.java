/*
 * Collects static helpers for encoding, hashing, key derivation, masking identifiers for logs,
 * date parsing, bitmap loading and activity and window checks. Key material flows one way: the
 * class loads, getKeyFromSo fills mKeyBytes, and getAesKey later uses it to decrypt a server value
 * that is then mixed with the device and user ids and hashed. Each hash helper takes its digest
 * name from SecurityConfigReader under one shared config key, so all of them follow the same
 * setting. The masking helpers return their input unchanged while LogUtil.isDebug() is true, and a
 * fixed-shape masked string otherwise. Most methods log failures and return an empty value instead
 * of throwing.
 */
package com.huawei.hilink.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.hilink.common.base.BaseApplication;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.AesUtil;
import app.core.SecurityConfigReader;
import app.core.CryptoException;
import com.huawei.hilink.common.log.LogUtil;

/**
 * Stateless holder of static methods; the only mutable-looking state is mKeyBytes, which is set
 * once while the class loads.
 */
public class CommonLibUtil {

    /**
     * Standard Base64 alphabet, where a 6-bit value from 0 to 63 picks its character by index.
     */
    private static final char[] BASE64_ENCODE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Fourteen stars; getSecureUserId and getSecureDevId each replace exactly fourteen characters
     * with it, so the masked result keeps the input's length.
     */
    private static final String SYMBOL_STAR = "**************";
    private static final String TAG = "CommonLibUtil";
    /**
     * Plain numeric constants used as offsets, shift amounts and lengths throughout the class.
     */
    private static final int FINAL_NUM_FIVE = 5;
    private static final int FINAL_NUM_ELEVEN = 11;
    private static final int FINAL_NUM_ONE = 1;
    private static final int FINAL_NUM_SECOND = 2;
    private static final int FINAL_NUM_THIRD = 3;
    private static final int FINAL_NUM_FOUR = 4;
    private static final int MAX_HEX = 0xff;
    /**
     * For a user id, hash characters 18 to 31 are hidden. For a serial number, characters 9 to 15
     * are hidden. For a device id, the first 14 characters are hidden.
     */
    private static final int REPLACE_USERID_END = 32;
    private static final int REPLACE_USERID_BEGIN = 19;
    private static final int REPLACE_SN_END = 16;
    private static final int REPLACED_SN_LENGTH = 44;
    private static final int REPLACE_SN_BEGIN = 10;
    private static final int REPLACE_DEVID_END = 14;
    /**
     * Returned by getAppVersionCode and dipToPx for a null context, which lets callers tell it
     * apart from the 0 that getAppVersionCode returns when the package lookup fails.
     */
    private static final int DEFAULT_VALUE = -1;
    /**
     * Added before truncating to int, so a dp-to-px result rounds to the nearest pixel instead of
     * always rounding down.
     */
    private static final float DIP_PX_NUM = 0.5f;
    private static final int FINAL_NUM_ZERO = 0;
    private static final int FINAL_NUM_SIX = 6;
    private static final String UTF_8 = "UTF-8";
    private static final int FINAL_NUM_SIXTEEN = 16;
    private static final int FINAL_NUM_SEVEN = 7;
    private static final int FINAL_NUM_EIGHT = 8;
    private static final int REPLACED_USER_ID_LENGTH = 64;
    private static final int FINAL_NUM_TWELVE = 12;
    private static final int DEFAULT_CAPACITY = 16;
    private static final int DEFAULT_SCALE = 1;
    /**
     * URL path segments at least this long and without a dot are masked by firstAddStar.
     */
    private static final int SHOULD_ADD_STAR_LENGTH = 10;
    /**
     * MAC strings at or below this length are wrapped in stars rather than passed to
     * formatStringByStar.
     */
    private static final int SHOULD_ADD_STAR_LENGTH_MAC = 9;
    /**
     * Character class covering the 4E00 to 9FA5 ideograph range plus a set of full-width
     * punctuation marks; isContainChinese compiles it on each call.
     */
    private static final String CHINESE_CHAR = "[\u4E00-\u9FA5|\\！|\\，|\\。|\\（|\\）|\\《|\\》|\\“|\\”|\\？|\\：|\\；|\\【|\\】]";
    /**
     * Permission that isAppOnForeground requires before it queries running processes.
     */
    private static final String GET_TASKS = "android.permission.GET_TASKS";
    /**
     * Config key under which SecurityConfigReader stores the digest algorithm name used by sha,
     * sha256AndBase64EncodeStr and getHash.
     */
    private static final String COMMON_SIGN_HASH_ALG_ID = "commonSignPreferredHash";
    /**
     * Filled during class loading, so any failure inside getKeyFromSo shows up the first time this
     * class is touched. getAesKey reads it directly, and getKey hands out a copy.
     */
    private static byte[] mKeyBytes = getKeyFromSo();
    /**
     * Referrer package names that filterExternalIntent accepts as allowed launchers.
     */
    private static final String[] PACKAGE_WHITE_ARRAYS = {"com.huawei.devices.nameplate",
        "com.huawei.devices.nameplatespeaker",
        "com.huawei.smartspeaker",
        "com.zaltatro.android",
        "com.huawei.iconnect",
        "com.huawei.smarthome",
        "com.samsung.android.app.galaxyfinder",
        "com.android.quicksearchbox",
        "com.huawei.tips",
        "com.huawei.android.tips"
    };

    /**
     * Only exposed through getPsk, which returns a clone.
     */
    private static final byte[] PSK_BYTES = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};

    /**
     * Private so the class is only used through its static methods.
     */
    private CommonLibUtil() {

    }

    /**
     * Encodes the input three bytes at a time into four characters. A leftover of two bytes
     * becomes three characters plus "=", and a leftover of one byte becomes two characters plus
     * "==". For 5 bytes, integerPart is 2, so one full group runs, index ends at 3 (length minus
     * 2), and the two-byte tail follows.
     */
    public static String base64Encode(byte[] data) {
        if (data == null || data.length == 0) {
            LogUtil.e(TAG, "base64Encode data error");
            return "";
        }
        int length = data.length;
        StringBuffer strBuffer = new StringBuffer(data.length);
        // The loop keeps running while at least three bytes remain from index. For 1 or 2 bytes
        // this value is negative, so the loop is skipped and only a tail branch runs.
        int integerPart = length - FINAL_NUM_THIRD;

        int index = 0;
        int temp = 0;
        while (index <= integerPart) {
            // Packs three unsigned bytes into the low 24 bits of an int. The & 0xff keeps negative
            // bytes from spreading sign bits into the higher positions.
            int twentyFourBits = (data[index] & 0xff) << FINAL_NUM_SIXTEEN
                    | (data[index + 1] & 0xff) << FINAL_NUM_EIGHT | (data[index + FINAL_NUM_SECOND] & 0xff);

            strBuffer.append(BASE64_ENCODE_CHARS[(twentyFourBits >> 18) & 0x3f]);
            strBuffer.append(BASE64_ENCODE_CHARS[(twentyFourBits >> FINAL_NUM_TWELVE) & 0x3f]);
            strBuffer.append(BASE64_ENCODE_CHARS[(twentyFourBits >> FINAL_NUM_SIX) & 0x3f]);
            strBuffer.append(BASE64_ENCODE_CHARS[twentyFourBits & 0x3f]);

            index = index + FINAL_NUM_THIRD;

            // Inserts a space after every 15 groups, which is 60 characters. The final replace
            // strips every space, so the returned string never contains one.
            temp++;
            if (temp > 14) {
                strBuffer.append(" ");
                temp = 0;
            }
        }

        if (index == length - FINAL_NUM_SECOND) {
            int twentyFourBits = (data[index] & 0xff) << FINAL_NUM_SIXTEEN
                    | (data[index + 1] & 0xff) << FINAL_NUM_EIGHT;

            strBuffer.append(BASE64_ENCODE_CHARS[(twentyFourBits >> 18) & 0x3f]);
            strBuffer.append(BASE64_ENCODE_CHARS[(twentyFourBits >> FINAL_NUM_TWELVE) & 0x3f]);
            strBuffer.append(BASE64_ENCODE_CHARS[(twentyFourBits >> FINAL_NUM_SIX) & 0x3f]);
            strBuffer.append("=");
        } else if (index == length - FINAL_NUM_ONE) {
            int twentyFourBits = (data[index] & 0xff) << FINAL_NUM_SIXTEEN;

            strBuffer.append(BASE64_ENCODE_CHARS[(twentyFourBits >> 18) & 0x3f]);
            strBuffer.append(BASE64_ENCODE_CHARS[(twentyFourBits >> FINAL_NUM_TWELVE) & 0x3f]);
            strBuffer.append("==");
        } else {
            LogUtil.i(TAG, "base64Encode into else branch");
        }
        return strBuffer.toString().replace(" ", "");
    }

    /**
     * 使用sha-256 加密
     *
     * @param input String
     * @return String
     */
    public static String sha256AndBase64EncodeStr(String input) {
        // Hashes the UTF-8 bytes with the configured digest and returns them Base64-encoded
        // through base64Encode. A null input, an unknown algorithm name or a config read failure
        // all yield an empty string.
        String result = "";
        if (input == null) {
            LogUtil.e(TAG, "sha256AndBase64EncodeStr string is null");
            return result;
        }

        try {
            byte[] inputData = input.getBytes(UTF_8);
            MessageDigest messageDigest = MessageDigest.getInstance(SecurityConfigReader.InstanceHolder.getInstance()
                    .getConfigString(COMMON_SIGN_HASH_ALG_ID));
            messageDigest.update(inputData);
            return base64Encode(messageDigest.digest());
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException | CryptoException e) {
            LogUtil.e(TAG, "sha256AndBase64EncodeStr error");
            return result;
        }
    }

    /**
     * 使用sha-256 加密
     *
     * @param input String
     * @return String
     */
    public static String sha(String input) {
        // Same digest as sha256AndBase64EncodeStr, but returned as lowercase hex through
        // bytesToHex. getSecureUserId depends on this hex form.
        if (input == null) {
            return "";
        }
        try {
            byte[] bytes = input.getBytes(UTF_8);
            MessageDigest messageDigest = MessageDigest.getInstance(SecurityConfigReader.InstanceHolder.getInstance()
                    .getConfigString(COMMON_SIGN_HASH_ALG_ID));
            messageDigest.update(bytes);
            return bytesToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException | CryptoException e) {
            LogUtil.e(TAG, "sha error");
            return "";
        }
    }

    /**
     * Writes each byte as two lowercase hex digits. For example, 0x0A gives "a" from toHexString
     * and is padded to "0a", so the output is always twice the input length.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer(DEFAULT_CAPACITY);
        // 把数组每一字节换成16进制连成字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i] & 0xff;
            String hex = Integer.toHexString(digital);
            if (hex.length() == 1) {
                md5str.append("0");
            }
            md5str.append(hex);
        }
        return md5str.toString();
    }

    /**
     * 获取应用的版本号
     *
     * @param context Context
     * @return int
     */
    public static int getAppVersionCode(Context context) {
        // A null context gives -1, while a package lookup failure gives 0, so the two cases stay
        // distinct. Reading the code from PackageInfo is left to PackageInfoUtil.
        if (context == null) {
            return DEFAULT_VALUE;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), FINAL_NUM_ZERO);
            return PackageInfoUtil.getVersionCode(packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "getAppVersionCode error");
            return FINAL_NUM_ZERO;
        }
    }

    /**
     * Looks up this app's own package info and returns its versionName. A null context or a lookup
     * failure returns an empty string.
     */
    public static String getAppVersionName(Context context) {
        if (context == null) {
            return "";
        }
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), FINAL_NUM_ZERO);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "getAppVersionName error");
        }
        return versionName;
    }

    /**
     * Uppercase counterpart of bytesToHex. For example, byte -1 masks to 255 and gives "FF", and
     * byte 10 gives "a", which is padded to "0A". Null or empty input returns an empty string.
     */
    public static String parseByteToHexStr(byte[] value) {
        String hexValue;
        if (value == null || value.length == 0) {
            LogUtil.e(TAG, "para is wrong!");
            return "";
        }
        int temp;
        StringBuffer sb = new StringBuffer(DEFAULT_CAPACITY);
        for (byte b : value) {
            temp = b & 0xff;
            hexValue = Integer.toHexString(temp);
            hexValue = hexValue.length() == 1 ? "0" + hexValue : hexValue;
            sb.append(hexValue.toUpperCase(Locale.ENGLISH));
        }
        return sb.toString();
    }

    /**
     * Decodes pairs of hex characters into bytes. With an odd length, the last character is
     * ignored, because the output size is length / 2. A non-hex character makes the whole result
     * an empty array.
     */
    public static byte[] parseHexToByte(String hexStr) {
        if (TextUtils.isEmpty(hexStr)) {
            LogUtil.e(TAG, "parameter is wrong!");
            return new byte[]{};
        }
        byte[] byteHexeArr = new byte[hexStr.length() / FINAL_NUM_SECOND];
        try {
            for (int i = 0; i < hexStr.length() / FINAL_NUM_SECOND; i++) {
                // Each character is parsed on its own as one nibble. For "1f", the high nibble is
                // 1 and the low nibble is 15, so the byte is 16 + 15 = 31. For "ff", 240 + 15 =
                // 255 is cast to the byte -1.
                byte firstHeightByte = (byte) Integer.parseInt(hexStr.substring(i * FINAL_NUM_SECOND, i * FINAL_NUM_SECOND + 1), 16);
                byte secondHeightByte = (byte) Integer.parseInt(hexStr.substring(i * FINAL_NUM_SECOND + 1, i * FINAL_NUM_SECOND + FINAL_NUM_SECOND), 16);
                byteHexeArr[i] = (byte) ((firstHeightByte << FINAL_NUM_FOUR) + secondHeightByte);
            }
            return byteHexeArr;
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "parseHexStrToByte error");
            return new byte[]{};
        }
    }

    /**
     * Derives a key from ske, udid and userId. The first 32 hex characters of ske become 16 bytes
     * passed as the third argument to AesCbc.aes128Decrypt. The remainder is Base64-decoded and
     * decrypted with the descrambled mKeyBytes. The first 16 decrypted bytes are XORed with the
     * padded udid and userId bytes, the next 16 are appended, and the 32 bytes are hashed through
     * getHash. Any null id, empty ske, bad hex or empty decryption yields an empty array.
     */
    public static byte[] getAesKey(String ske, String udid, String userId) {
        if (udid == null) {
            LogUtil.d(TAG, "aesCryptUtils udid is null");
            return new byte[0];
        }
        if (userId == null) {
            LogUtil.d(TAG, "aesCryptUtils userId is null");
            return new byte[0];

        }
        if (TextUtils.isEmpty(ske)) {
            LogUtil.e(TAG, "getAesKey ske is null");
            return new byte[0];
        }
        // Requires ske to hold at least 32 characters. substring throws for anything shorter.
        byte[] agreeKey = parseHexToByte(ske.substring(FINAL_NUM_ZERO, REPLACE_USERID_END));
        if (agreeKey.length == 0) {
            return new byte[0];
        }
        String cipherText = ske.substring(REPLACE_USERID_END);
        if (TextUtils.isEmpty(cipherText)) {
            return new byte[0];
        }
        byte[] base64SkeBytes = Base64.decode(cipherText, Base64.DEFAULT);
        byte[] mTempBytes = AesCbc.aes128Decrypt(base64SkeBytes, AesUtil.descramble(mKeyBytes), agreeKey);
        if (mTempBytes == null || mTempBytes.length == FINAL_NUM_ZERO) {
            return new byte[0];
        }
        byte[] tempPureBytes = new byte[DEFAULT_CAPACITY];
        byte[] nonceBytes = new byte[DEFAULT_CAPACITY];
        // Reads 32 bytes in total, so the decrypted block must be at least that long.
        System.arraycopy(mTempBytes, FINAL_NUM_ZERO, tempPureBytes, FINAL_NUM_ZERO, DEFAULT_CAPACITY);
        System.arraycopy(mTempBytes, DEFAULT_CAPACITY, nonceBytes, FINAL_NUM_ZERO, DEFAULT_CAPACITY);
        byte[] udidBytes = new byte[DEFAULT_CAPACITY];
        byte[] userIdBytes = new byte[DEFAULT_CAPACITY];
        // Each id is taken as UTF-8, cut to 16 bytes, and zero-filled when shorter. For example,
        // udid "ab" becomes 0x61, 0x62 followed by 14 zero bytes, so zeros contribute nothing to
        // the XOR.
        byte[] tempValue = udid.getBytes(Charset.forName(UTF_8));
        int tempLength = tempValue.length > DEFAULT_CAPACITY ? DEFAULT_CAPACITY : tempValue.length;
        System.arraycopy(tempValue, FINAL_NUM_ZERO, udidBytes, FINAL_NUM_ZERO, tempLength);
        tempValue = userId.getBytes(Charset.forName(UTF_8));
        tempLength = tempValue.length > DEFAULT_CAPACITY ? DEFAULT_CAPACITY : tempValue.length;
        System.arraycopy(tempValue, FINAL_NUM_ZERO, userIdBytes, FINAL_NUM_ZERO, tempLength);

        byte[] temp = new byte[DEFAULT_CAPACITY];
        int i = FINAL_NUM_ZERO;
        // Byte i of the result is udid[i] XOR userId[i] XOR decrypted[i] for i from 0 to 15. A
        // change to either id changes the derived key.
        while (i < DEFAULT_CAPACITY) {
            temp[i] = (byte) (udidBytes[i] ^ userIdBytes[i] ^ tempPureBytes[i]);
            i++;
        }
        byte[] keyValue = new byte[32];
        System.arraycopy(temp, FINAL_NUM_ZERO, keyValue, FINAL_NUM_ZERO, DEFAULT_CAPACITY);
        System.arraycopy(nonceBytes, FINAL_NUM_ZERO, keyValue, DEFAULT_CAPACITY, DEFAULT_CAPACITY);

        return getHash(keyValue);
    }

    /**
     * Multiplies by screen density and adds 0.5 to round. For example, 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28.0, which becomes 28 px. A null context gives -1.
     */
    public static int dipToPx(final Context context, float dipValue) {
        if (context == null) {
            return DEFAULT_VALUE;
        }

        final float scale = context.getResources()
                .getDisplayMetrics().density;
        return (int) (dipValue * scale + DIP_PX_NUM);
    }

    /**
     * Returns a new array holding byteOne followed by byteTwo. If either input is null, it returns
     * an empty array instead of the other input.
     */
    public static byte[] byteMerger(byte[] byteOne, byte[] byteTwo) {
        if (byteOne == null || byteTwo == null) {
            return new byte[]{};
        }

        byte[] byteThree = new byte[byteOne.length + byteTwo.length];
        System.arraycopy(byteOne, 0, byteThree, 0, byteOne.length);
        System.arraycopy(byteTwo, 0, byteThree, byteOne.length, byteTwo.length);
        return byteThree;
    }

    /**
     * Formats the current time in the device's default time zone, since no zone is set on the
     * formatter. The Locale.ENGLISH setting keeps digits ASCII.
     */
    public static String getSystemTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * True only when both the country is "CN" and the language is "zh" in the default locale.
     * Other Chinese locales return false.
     */
    public static boolean isChinese() {
        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        return "CN".equals(country) && "zh".equals(language);
    }

    /**
     * The context is only checked for null and is never passed on. The value comes from
     * Udid.getRes().
     */
    public static String getUdid(Context context) {
        if (context == null) {
            return "";
        }

        return Udid.getRes();
    }

    // byte 数据范围-128到127，在进行int or操作前要将数据转为0-255

    public static int[] transformIntToUnsigned(int[] udid) {
        // Keeps only the low 8 bits of each int. For example, -1 becomes 255, and 300 becomes 44.
        if (udid == null) {
            return new int[0];
        }
        int[] bytes = new int[udid.length];
        for (int i = 0; i < udid.length; i++) {
            bytes[i] = udid[i] & 0xff;
        }
        return bytes;
    }

    /**
     * Casts each int to a byte, keeping the low 8 bits. For example, 255 becomes -1, which is the
     * reverse of transformIntToUnsigned.
     */
    public static byte[] transformIntToUnsignedBytes(int[] bytes) {
        if (bytes == null) {
            return new byte[0];
        }
        byte[] biteValue = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            biteValue[i] = (byte) bytes[i];
        }
        return biteValue;
    }

    /**
     * Returns true only if the permission check passes and some running process has a name equal
     * to this app's package name with foreground importance. Any missing service, missing
     * permission or null process list gives false.
     */
    public static boolean isAppOnForeground(Context context) {
        if (context == null) {
            return false;
        }

        if (!Util.isSelfPermissionGranted(GET_TASKS, context)) {
            return false;
        }

        Object object = context.getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        if (!(object instanceof ActivityManager)) {
            return false;
        }

        ActivityManager mActivityManager = (ActivityManager) object;

        List<RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        String packageName = context.getApplicationContext().getPackageName();
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (TextUtils.equals(appProcess.processName, packageName)
                    && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    // 生成长度为linkSize的随机字节数组
    public static byte[] generateRandomNumber(int linkSize) {
        // 生成随机数
        Random random = new SecureRandom();
        // 存放随机数组
        byte[] nonce = new byte[linkSize];
        // Fills the array from SecureRandom. A negative linkSize makes the array allocation above
        // throw NegativeArraySizeException.
        random.nextBytes(nonce);

        return nonce;
    }

    /**
     * getKeyFromSo
     *
     * @return byte[]
     */
    public static byte[] getKeyFromSo() {
        // Rebuilds the stored key from WhiteBoxUtil's encrypted blob. The first byte gives a count
        // n. Byte i is picked from index 8 × (i + n) − 2. The bytes are then swapped end to end
        // with bit rotation. The first 16 bytes become the data and the next 16 the scrambled key
        // for WhiteBoxUtil.decodeKey. n must be at least 32, or the copies below throw.
        byte[] srcKey = WhiteBoxUtil.getEncryptedKey();
        /* check whether src key is empty */
        if (srcKey == null || srcKey.length == 0) {
            return new byte[0];
        }

        /* get length value of src key like HiLink */
        final int itemLengthLikeHilink = srcKey[0];

        /* step 1: copy from source to destination */
        byte[] swapCmksAr = new byte[itemLengthLikeHilink];
        for (int i = 0; i < itemLengthLikeHilink; i++) {
            // The left shift by 3 multiplies by 8. For n = 32, byte 0 comes from index 254 and
            // byte 31 from index 502, so the blob must reach past 8 × (2n − 1) − 2.
            swapCmksAr[i] = srcKey[((i + itemLengthLikeHilink) << 3) - FINAL_NUM_SECOND];
        }

        /* step 2: exchange firstHalfLengthLikeHiLink */
        for (int i = 0; i < itemLengthLikeHilink / 2; i++) {
            // Swaps bytes i and n−1−i. While swapping, the front byte receives its partner rotated
            // right by 3 bits, and the back byte receives the old front rotated left by 3 bits.
            // When n is odd, the middle byte is left untouched.
            byte tmp = swapCmksAr[i];
            final int opp = itemLengthLikeHilink - 1 - i;
            swapCmksAr[i] = (byte) ((((swapCmksAr[opp] & 7) & 0xff) << FINAL_NUM_FIVE) | (((swapCmksAr[opp] & ~7) & 0xff) >>> FINAL_NUM_THIRD));
            // The & 0xff after each mask removes the sign extension of negative bytes before the
            // unsigned shift. Without it, >>> would pull high one-bits into the result.
            swapCmksAr[opp] = (byte) (((tmp & ~31) & 0xff) >>> FINAL_NUM_FIVE | ((tmp & 31 & 0xff) << FINAL_NUM_THIRD));
        }

        /* step 3: fill to dataAr */
        byte[] dataAr = new byte[DEFAULT_CAPACITY];
        // Both halves are fixed at 16 bytes. Bytes beyond index 31 of the swapped array are not
        // used.
        byte[] keyAr = new byte[DEFAULT_CAPACITY];
        System.arraycopy(swapCmksAr, 0, dataAr, 0, DEFAULT_CAPACITY);
        System.arraycopy(swapCmksAr, DEFAULT_CAPACITY, keyAr, 0, DEFAULT_CAPACITY);

        /* step 4: do white-box decrypt */
        return WhiteBoxUtil.decodeKey(dataAr, AesUtil.scramble(keyAr));
    }

    /**
     * Hashes the bytes with the configured digest. It returns an empty array when the algorithm is
     * unavailable or the config cannot be read, and getAesKey passes that empty result straight
     * back.
     */
    private static byte[] getHash(byte[] sourceBytes) {
        byte[] target;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(SecurityConfigReader.InstanceHolder.getInstance()
                    .getConfigString(COMMON_SIGN_HASH_ALG_ID));
            messageDigest.reset();
            target = messageDigest.digest(sourceBytes);
            return target;
        } catch (NoSuchAlgorithmException | CryptoException exception) {
            LogUtil.e(TAG, "getHash exception");
        }
        return new byte[0];
    }

    /**
     * 白盒加解密接口
     *
     * @param encryptAction encryptAction
     * @param cipherText cipherText
     * @param key Base64 encoded key
     * @return byte[]
     */
    public static byte[] whiteBoxEncrypt(int encryptAction, byte[] cipherText, String key) {
        // Base64-decodes the key, scrambles it with AesUtil, and hands the work to WhiteBoxUtil
        // with the given action code. A null or empty input, or a key that does not decode to any
        // bytes, gives an empty array.
        if (cipherText == null || cipherText.length == 0 || key == null) {
            LogUtil.e(TAG, "whiteBoxEncrypt para are wrong!");
            return new byte[0];
        }

        byte[] skeBytes;
        try {
            // Base64.decode throws IllegalArgumentException on bad padding. That case is turned
            // into the same empty-array result as a key that decodes to nothing.
            skeBytes = Base64.decode(key, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            skeBytes = null;
            LogUtil.e(TAG, "whiteBoxEncrypt error");
        }

        if (skeBytes == null || skeBytes.length == 0) {
            LogUtil.e(TAG, "whiteBoxEncrypt Base64 decode error!");
            return new byte[0];

        } else {
            return WhiteBoxUtil.whiteBoxEncrypt(encryptAction, cipherText, AesUtil.scramble(skeBytes));
        }
    }

    /**
     * getKey
     *
     * @return byte[]
     */
    public static byte[] getKey() {
        // Returns a copy, so callers cannot change the key that getAesKey reads.
        if (mKeyBytes == null) {
            return new byte[0];
        }
        return mKeyBytes.clone();
    }

    /**
     * Clones on every call, so callers cannot change the shared array.
     */
    public static byte[] getPsk() {
        return PSK_BYTES.clone();
    }

    /**
     * fuzzyData
     *
     * @param data data
     * @return sensitive data
     */
    public static String fuzzyData(String data) {
        // Masks the middle of a value, with the amount kept depending on length. Length 2 or less
        // gives "**". Lengths 3 to 5 keep one character at the front and none at the end, so "abc"
        // becomes "a**". Lengths 6 to 8 keep one character at each end, so "abcdef" becomes
        // "a****f". Longer values keep three at each end. Debug builds return the input as is.
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        if (LogUtil.isDebug()) {
            return data;
        }

        int length = data.length();

        if (length <= FINAL_NUM_SECOND) {
            return "**";
        }

        if (length <= FINAL_NUM_EIGHT) {
            // Integer division gives 1 for lengths 3 to 5 and 2 for lengths 6 to 8, so the number
            // of kept trailing characters (b − 1) is 0 or 1.
            int b = length / FINAL_NUM_THIRD;

            return fuzzy(data, FINAL_NUM_ONE, b - 1);
        }

        return fuzzy(data, FINAL_NUM_THIRD, FINAL_NUM_THIRD);
    }

    /**
     * Replaces everything between the first front characters and the last end characters with the
     * same number of stars, so the length never changes. For example, ("abcdefghij", 3, 3) gives
     * "abc****hij".
     */
    private static String fuzzy(String data, int front, int end) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        int length = data.length();
        StringBuilder sb = new StringBuilder(data);
        StringBuilder star = new StringBuilder(length - front - end);

        for (int i = 0; i < length - front - end; i++) {
            star.append("*");
        }
        sb.replace(front, length - end, star.toString());

        return sb.toString();
    }

    /**
     * fuzzyHwAccount
     *
     * @param accountName String
     * @return String
     */
    public static String fuzzyHwAccountName(String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            return accountName;

        }
        int pos = accountName.indexOf("@");
        StringBuilder sb = new StringBuilder(DEFAULT_CAPACITY);

        if (pos != -1) {
            // accountName是邮箱
            String mail = accountName.substring(0, pos);
            // The "@" stays with the server part, so it appears in the output unmasked.
            String server = accountName.substring(pos);

            // 邮箱名长度不小于4时，最后3个字符显示为***，否则整个邮箱名显示为******
            if (mail.length() >= FINAL_NUM_FOUR) {
                sb.append(mail.substring(0, mail.length() - FINAL_NUM_THIRD));
                sb.append("***");
                sb.append(server);
            } else {
                sb.append("******");
                sb.append(server);
            }
        } else if (accountName.length() == FINAL_NUM_ELEVEN) {
            // accountName是手机号
            sb.append(accountName.substring(0, FINAL_NUM_THIRD));
            sb.append("****");
            // Characters 3 to 6 are covered by four stars and index 7 onward is kept, so the
            // 11-character length is preserved.
            sb.append(accountName.substring(FINAL_NUM_SEVEN));
        } else if (accountName.length() >= FINAL_NUM_FIVE) {
            // accountName是用户名 取头和尾各一个字符 中间用*代替
            String head = accountName.substring(0, FINAL_NUM_ONE);
            String last = accountName.substring(accountName.length() - FINAL_NUM_ONE);
            StringBuilder stars = new StringBuilder(DEFAULT_CAPACITY);
            // Writes length − 2 stars, so head, stars and last together keep the original length.
            for (int i = FINAL_NUM_ZERO; i < accountName.length() - FINAL_NUM_SECOND; i++) {
                stars.append("*");
            }
            sb.append(head).append(stars.toString()).append(last);
        } else {
            //accountName.length()<5的处理
            LogUtil.e(TAG, "fuzzyHwAccountName() accountName.length()<5 !");
        }
        return sb.toString();
    }

    /**
     * formatChars
     *
     * @param input input
     * @return output
     */
    public static String formatChars(String input) {
        // NFKC folds compatibility characters into their standard forms. For example, full-width
        // "ＡＢ" becomes "AB". Empty input gives an empty string rather than null.
        if (TextUtils.isEmpty(input)) {
            LogUtil.e(TAG, "formatChars chars is empty");
            return "";
        }

        return Normalizer.normalize(input, Normalizer.Form.NFKC);
    }

    /**
     * 脱敏操作
     *
     * @param input input
     * @return output:脱敏后的字符串
     */
    public static String formatStringByStar(String input) {
        // Outside debug mode, null or empty input gives "*", six characters or fewer give "***",
        // and longer values become six stars plus the last three characters. For example,
        // "abcdefgh" becomes "******fgh". In debug mode the input is returned as is, even if it is
        // null.
        String handledStringResult;

        if (LogUtil.isDebug()) {
            handledStringResult = input;
        } else {
            if (TextUtils.isEmpty(input)) {
                handledStringResult = "*";
            } else {
                StringBuffer inputHandle = new StringBuffer(input.length());
                int len = input.length();

                if (len <= FINAL_NUM_SIX) {
                    handledStringResult = "***";
                } else {
                    String suffixString = input.substring(len - FINAL_NUM_THIRD);
                    inputHandle.append("******").append(suffixString);
                    handledStringResult = inputHandle.toString();
                }
            }
        }

        return handledStringResult;
    }

    /**
     * URL 脱敏
     *
     * @param result 需要脱敏的URL
     * @return 脱敏后的URL
     */
    public static String urlAddStar(String result) {
        StringBuilder resultHandle = new StringBuilder(DEFAULT_CAPACITY);

        if (LogUtil.isDebug()) {
            return result;
        }

        if (result == null) {
            return "*";
        }

        if ("".equals(result) || !result.contains("/")) {
            return "*";
        }
        // String.split drops trailing empty pieces, so a "?" at the very end adds nothing to the
        // output.
        String[] urlArrays = result.split("[?]");
        int length = urlArrays.length;

        if (length <= 0) {
            return resultHandle.toString();
        }
        int i = 0;

        while (i < length) {
            if (i == 0) {
                firstAddStar(resultHandle, urlArrays[i]);
            } else {
                // 当url中含有？ 只需要对问号前面的字符串处理即可
                resultHandle.append("***");
            }
            // Rejoins the pieces with "?" so the output keeps one separator between each pair of
            // parts.
            if (i != length - 1) {
                resultHandle.append("?");
            }
            i++;
        }
        return resultHandle.toString();
    }

    /**
     * Splits the path on "/" and rejoins it, masking each long segment that has no dot. For a
     * segment of length L, the first three and last three characters are kept with L − 6 stars
     * between. Segments containing a dot, such as host names, pass through unmasked.
     */
    private static void firstAddStar(StringBuilder resultHandle, String path) {
        // url分段处理
        String[] firstUrlArrays = path.split("/");
        int firstLength = firstUrlArrays.length;

        // split drops trailing empty strings, so a path made only of slashes yields zero pieces
        // and nothing is appended.
        if (firstLength == 0) {
            LogUtil.e(TAG, "firstAddStar urlArray length == 0");
            return;
        }
        int j = 0;

        while (j < firstLength) {
            String url = firstUrlArrays[j];

            // 长度不小于10且不含.的url段进行脱敏处理 保留前3个和后3个字符 中间用*代替
            if (url.length() >= SHOULD_ADD_STAR_LENGTH && !url.contains(".")) {
                resultHandle.append(url, 0, FINAL_NUM_THIRD);
                for (int m = 0; m < url.length() - FINAL_NUM_SIX; m++) {
                    resultHandle.append("*");
                }
                resultHandle.append(url.substring(url.length() - FINAL_NUM_THIRD));
            } else {
                resultHandle.append(url);
            }
            if (j != firstLength - 1) {
                resultHandle.append("/");
            }
            j++;
        }
    }

    /**
     * 将MAC地址打码显示
     *
     * @param mac 需要处理的MAC地址
     * @return 处理后的MAC地址
     */
    public static String setMacHint(String mac) {
        String macHint;
        // For null or short values, the input is kept between "***" markers, and string
        // concatenation renders null as the text null. Longer values go to formatStringByStar,
        // which in release builds keeps only the last three characters.
        if (mac == null || mac.length() <= SHOULD_ADD_STAR_LENGTH_MAC) {
            LogUtil.d(TAG, "The MacAddress is null or length <= 9");
            macHint = "***" + mac + "***";
        } else {
            macHint = formatStringByStar(mac);
        }
        return macHint;
    }

    /**
     * 获取当前时间戳字符串
     *
     * @return 当前时间戳字符串
     */
    public static String getStampString() {
        // Produces 17 digits down to milliseconds, in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH);
        return formatter.format(new Date());
    }

    /**
     * 线程休眠
     *
     * @param millis 线程休眠的毫秒数
     */
    public static void threadSleep(long millis) {
        // If the thread is interrupted, the exception is caught and logged, and the method returns
        // before the full delay has passed.
        try {
            TimeUnit.MILLISECONDS.sleep(millis);
        } catch (InterruptedException e) {
            LogUtil.e(TAG, "threadSleep exception");
        }
    }

    /**
     * 判断字符串中，是否包含中文的标记
     *
     * @param chars 需要判断的字符串
     * @return true表示包含中文；false表示不包含中文
     */
    public static boolean isContainChinese(String chars) {
        // Returns true as soon as any one character from CHINESE_CHAR occurs anywhere in the
        // string. Null or empty input gives false.
        if (TextUtils.isEmpty(chars)) {
            return false;
        }

        Pattern pattern = Pattern.compile(CHINESE_CHAR);
        Matcher matcher = pattern.matcher(chars);
        return matcher.find();
    }

    /**
     * 校验是否在指定时间范围内
     *
     * @param startTime 起始时间
     * @param endTime 截止时间
     * @return 校验结果
     */
    public static boolean isAvailableTime(String startTime, String endTime) {
        // Both bounds are inclusive and are parsed in the default time zone, then compared against
        // the current epoch millis. A missing or unparseable bound gives false.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return false;
        }

        LogUtil.d(TAG, "startTime ", startTime, "endTime ", endTime);
        Date starDate = parseDateStringToDate(startTime);
        Date endDate = parseDateStringToDate(endTime);

        if (starDate == null || endDate == null) {
            return false;
        }

        long startTimeStamp = starDate.getTime();
        long endTimeStamp = endDate.getTime();

        long utcTimeStamp = new Date().getTime();

        boolean isAvailable = (startTimeStamp <= utcTimeStamp && utcTimeStamp <= endTimeStamp);

        LogUtil.d(TAG, "isAvailable ", isAvailable);
        return isAvailable;
    }

    /**
     * Uses the ParsePosition form of parse, which returns null instead of throwing on bad input.
     * That null becomes false in isAvailableTime. Text after a valid timestamp is ignored.
     */
    private static Date parseDateStringToDate(String dateString) {
        if (TextUtils.isEmpty(dateString)) {
            return null;
        }

        Date date;
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        SimpleDateFormat formatter = (SimpleDateFormat) dateFormat;

        ParsePosition pos = new ParsePosition(0);
        date = formatter.parse(dateString.trim(), pos);
        return date;
    }

    /**
     * 根据地址加载图片
     *
     * @param activity 所属Activity
     * @param filePath 图片路径
     * @return 返回图片文件
     */
    public static Bitmap getLocalBitmap(Activity activity, String filePath) {
        // Decodes in two passes: first only the bounds, then the pixels at a reduced sample size,
        // so a large image is not loaded at full size.
        if (activity == null || TextUtils.isEmpty(filePath)) {
            return null;
        }

        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // If the file cannot be decoded, these stay negative, the scale stays 1, and the second
        // decode returns null.
        int mBitmapH = options.outHeight;
        int mBitmapW = options.outWidth;

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Integer ratios of image size to screen size. For example, a 4000×3000 image on a
        // 1080×1920 screen gives scaleW 3 and scaleH 1, so scale becomes 3.
        int scaleW = mBitmapW / width;
        int scaleH = mBitmapH / height;
        int scale = DEFAULT_SCALE;

        if (scaleW > 1 && scaleW >= scaleH) {
            scale = scaleW;
        }

        // The larger ratio wins when it exceeds 1. If both ratios are equal, this second check
        // sets the same value again.
        if (scaleH > 1 && scaleH >= scaleW) {
            scale = scaleH;
        }
        LogUtil.d(TAG, "getLocalBitmap scale", scale);

        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        bitmap = BitmapFactory.decodeFile(filePath, options);

        return bitmap;
    }

    /**
     * 异形屏兼容
     *
     * @param context 上下文
     * @return 异形屏兼容结果
     */
    public static boolean isNotchInScreen(Context context) {
        // Looks up a platform class by name and calls its static hasNotchInScreen method. Any
        // missing class or method, or any failure while invoking it, leaves the result false.
        if (context == null) {
            return false;
        }
        boolean ret = false;

        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");

            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The receiver argument is ignored for a static method, so passing the Class object
            // works.
            Object bkObj = get.invoke(HwNotchSizeUtil);

            if (bkObj instanceof Boolean) {
                ret = (Boolean) bkObj;
            }

        } catch (ClassNotFoundException exception) {
            LogUtil.e(TAG, "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException exception) {
            LogUtil.e(TAG, "hasNotchInScreen NoSuchMethodException");
        } catch (Exception exception) {
            LogUtil.e(TAG, "hasNotchInScreen Exception");
        }
        LogUtil.d(TAG, "isNotchInScreen", ret);
        return ret;
    }

    /**
     * UTC时间转本地时间
     *
     * @param utcTime UTC时间
     * @param inputFormat 输入时间格式
     * @param desFormat 输出时间格式
     * @return 本地时间
     */
    public static String utcTimeToLocalTime(String utcTime, String inputFormat, String desFormat) {
        // Parses the input as UTC with inputFormat and formats it in the device zone with
        // desFormat. For example, "08:00" with "HH:mm" in a UTC+8 zone gives "16:00". An empty
        // time gives "", a missing format returns the input unchanged, and a parse failure also
        // returns the input.
        if (TextUtils.isEmpty(utcTime)) {
            LogUtil.d(TAG, "utcTime is empty");
            return "";
        }

        if (TextUtils.isEmpty(inputFormat) || TextUtils.isEmpty(desFormat)) {
            return utcTime;
        }
        LogUtil.d(TAG, "utcTime", utcTime);
        String localTime;

        SimpleDateFormat sdf = null;

        try {
            sdf = new SimpleDateFormat(inputFormat);
            TimeZone tzUtc = TimeZone.getTimeZone("UTC");
            sdf.setTimeZone(tzUtc);

            Date date = sdf.parse(utcTime);

            SimpleDateFormat desSdf = new SimpleDateFormat(desFormat);
            TimeZone localTimeZone = TimeZone.getDefault();
            desSdf.setTimeZone(localTimeZone);

            localTime = desSdf.format(date.getTime());

            LogUtil.d(TAG, "localTime", localTime);
            return localTime;
        } catch (ParseException e) {
            LogUtil.e(TAG, "ParseException");
            return utcTime;
        }
    }

    /**
     * 反射获取referrer
     *
     * @param activity Activity
     * @return referrer
     */
    public static String reflectGetReferrer(Activity activity) {
        // Reads the private mReferrer field of Activity through reflection and returns it only if
        // it is a String. Below API 22, when the value is absent or unreadable, or when reflection
        // fails, it returns "".
        if (activity == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            LogUtil.i(TAG, "SDK_INT 小于 22");
            return "";
        }
        LogUtil.i(TAG, "get referrer");
        String packageName = "";
        try {
            Class activityClazz = Class.forName("android.app.Activity");
            Field field = activityClazz.getDeclaredField("mReferrer");
            // Required because mReferrer is not public. Without it, field.get throws
            // IllegalAccessException.
            field.setAccessible(true);
            Object value = field.get(activity);
            if (value instanceof String) {
                packageName = (String) value;
            }
            LogUtil.i(TAG, "packageName is: ", packageName);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException exception) {
            LogUtil.e(TAG, "get referrer exception");
        }
        return packageName;
    }

    /**
     * 如果是外部包的Intent，会过滤
     *
     * @param intent intent
     * @param activity Activity
     * @return true，外部包的Intent；false，不是外部包的Intent
     */
    public static boolean filterExternalIntent(Intent intent, Activity activity) {
        // The result is true only when a referrer exists, is not in PACKAGE_WHITE_ARRAYS, and the
        // intent is not a MAIN plus LAUNCHER start. For example, a VIEW intent from an unlisted
        // package gives true. With no referrer it returns false. A listed referrer returns false
        // and also marks the app as opened externally.
        LogUtil.i(TAG, "filterExternalIntent");
        if (activity == null) {
            return false;
        }
        boolean isExternal = true;
        if (intent != null) {
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && TextUtils.equals(action, Intent.ACTION_MAIN)) {
                isExternal = false;
                LogUtil.d(TAG, "start by system");
            }
        }

        String externalPackage = CommonLibUtil.reflectGetReferrer(activity);
        if (TextUtils.isEmpty(externalPackage)) {
            LogUtil.i(TAG, "externalPackage is empty");
            return false;
        }

        for (String packageName : PACKAGE_WHITE_ARRAYS) {
            LogUtil.i(TAG, "package name:", packageName);
            if (TextUtils.equals(externalPackage, packageName)) {
                LogUtil.i(TAG, "package name is in white lists");
                // Side effect kept on the BaseApplication singleton, so other code can later see
                // that a listed package opened the app.
                BaseApplication.getInstance().setAppOpenedByExternal(true);
                isExternal = false;
                break;
            }
        }
        return isExternal;
    }

    /**
     * 应用已在运行时又从桌面启动：此 Activity 不是任务根，且 Intent 为 MAIN/LAUNCHER 启动
     *
     * @param activity Activity
     * @param intent intent
     * @return true，应结束此 Activity；false，正常启动
     */
    public static boolean shouldFinishActivity(Activity activity, Intent intent) {
        // True when the activity is not the root of its task and was started with MAIN plus
        // LAUNCHER, which is the pattern when a launcher start lands on a task that already has
        // other activities.
        if (activity == null || intent == null || activity.isTaskRoot()) {
            return false;
        }
        return intent.hasCategory(Intent.CATEGORY_LAUNCHER) && TextUtils.equals(intent.getAction(), Intent.ACTION_MAIN);
    }

    /**
     * isHasSideInScreen
     *
     * @param context Context
     * @return true，有侧边物理按键；false，无侧边物理按键
     */
    public static boolean isHasSideInScreen(Context context) {
        // Returns true when the system property read through reflection is empty. It returns false
        // when the property has any value. A null context or any reflection failure also gives
        // true.
        if (context == null) {
            return true;
        }
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        LogUtil.i(TAG, "api:" + currentapiVersion);

        boolean ret = true;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class systemProperties = classLoader.loadClass("com.huawei.android.os.SystemPropertiesEx");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            Object bkObj = get.invoke(systemProperties, "ro.config.hw_curved_side_disp", "");
            if (bkObj instanceof String) {
                String value = (String) bkObj;
                // The property value is masked with formatStringByStar before logging.
                ret = TextUtils.isEmpty(value);
                LogUtil.i(TAG, "SideInScreen ", formatStringByStar(value));
            }
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException exception) {
            LogUtil.e(TAG, "获取api 物理按键 失败");
        }
        return ret;
    }

    /**
     * 设置状态栏主题：api23及以上使用浅色状态栏样式，否则设置半透明状态栏
     *
     * @param activity Activity
     */
    public static void setStatusBarTheme(Activity activity) {
        if (activity == null) {
            return;
        }

        Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        // On API 23 and later, content is laid out behind the status bar, the light status bar
        // style is used, and the bar color is cleared to transparent. Older versions only OR a
        // flag bit into the window's layout params.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decoView = window.getDecorView();
            if (decoView != null) {
                decoView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } else {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                layoutParams.flags |= 0x04000000;
            }
        }
    }

    /**
     * 输入userId，获取脱敏userId
     *
     * @param userId userId
     * @return 脱敏userId
     */
    public static String getSecureUserId(String userId) {
        // Hashes the id with sha and keeps the hex digest's first 18 characters and everything
        // from index 32, putting 14 stars in place of characters 18 to 31. The result has the
        // digest's length, and the raw id never appears. A hash of 32 characters or fewer,
        // including the empty string sha returns on failure, gives "".
        if (TextUtils.isEmpty(userId)) {
            LogUtil.w(TAG, "Invalid userId");
            return "";
        }
        String secureUserId = "";
        String sha256UserId = sha(userId);
        if (sha256UserId.length() <= REPLACE_USERID_END) {
            LogUtil.w(TAG, "sha256UserId.length() <= REPLACE_USERID_END");
        } else {
            secureUserId = new StringBuilder(REPLACED_USER_ID_LENGTH)
                    .append(sha256UserId.substring(0, REPLACE_USERID_BEGIN - 1))
                    .append(SYMBOL_STAR)
                    .append(sha256UserId.substring(REPLACE_USERID_END))
                    .toString();
        }
        return secureUserId;
    }

    /**
     * 输入devId，获取脱敏devId
     *
     * @param devId devId
     * @return 脱敏devId
     */
    public static String getSecureDevId(String devId) {
        // Replaces the first 14 characters with 14 stars and keeps the rest, so a 20-character id
        // becomes 14 stars plus its last 6 characters. Ids of 14 characters or fewer give "".
        if (TextUtils.isEmpty(devId)) {
            LogUtil.w(TAG, "Invalid devId");
            return "";
        }
        String secureDevId = "";
        if (devId.length() <= REPLACE_DEVID_END) {
            LogUtil.w(TAG, "devId.length() <= REPLACE_DEVID_END");
        } else {
            secureDevId = new StringBuilder()
                    .append(SYMBOL_STAR)
                    .append(devId.substring(REPLACE_DEVID_END))
                    .toString();
        }
        return secureDevId;
    }

    /**
     * 输入sn，获取脱敏sn
     *
     * @param sn sn
     * @return 脱敏sn
     */
    public static String getSecureSn(String sn) {
        // Keeps the first 9 characters and everything from index 16, with 7 stars covering
        // characters 9 to 15, so the length is unchanged. Serial numbers of 16 characters or fewer
        // give "".
        if (TextUtils.isEmpty(sn)) {
            LogUtil.w(TAG, "Invalid sn");
            return "";
        }
        String secureSn = "";
        if (sn.length() <= REPLACE_SN_END) {
            LogUtil.w(TAG, "sn.length() <= REPLACE_SN_END");
        } else {
            secureSn = new StringBuilder(REPLACED_SN_LENGTH)
                    .append(sn.substring(0, REPLACE_SN_BEGIN - 1))
                    .append("*******")
                    .append(sn.substring(REPLACE_SN_END))
                    .toString();
        }
        return secureSn;
    }

}

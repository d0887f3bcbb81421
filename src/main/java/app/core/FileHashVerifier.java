/*
 * Hashes a file with the digest algorithm named by the "commonSignPreferredHash" entry of
 * SecurityConfigReader and compares the lowercase hex result with an expected string.
 * verifyFileHash streams the file into the MessageDigest and passes the digest to bytesToHex for
 * the comparison. Any input that is rejected or any caught error gives false.
 */
package app.core;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件哈希值校验助手类
 */
public class FileHashVerifier {
    private static final String logTag = FileHashVerifier.class.getSimpleName();

    private FileHashVerifier() {

    }

    /**
     * 校验文件哈希值
     *
     * @param file 输入文件
     * @param expectedHash 是输入文件的hash值
     * @return 返回文件安全校验结果
     */
    public static boolean verifyFileHash(File file, String expectedHash) {
        // A null file or an empty expected hash fails at once, before any file I/O.
        if (file == null || TextUtils.isEmpty(expectedHash)) {
            return false;
        }
        boolean isCheckPass = false;
        FileInputStream fileInputStream = null;
        try {
            // Missing paths and directories fail before any stream is opened, so the finally block
            // has nothing to close.
            if (!file.exists() || file.isDirectory()) {
                return false;
            }
            // The algorithm name is read from config on every call. An unknown name throws
            // NoSuchAlgorithmException, which is caught below and ends as false.
            MessageDigest messageDigest =
                MessageDigest.getInstance(
                    SecurityConfigReader.InstanceHolder.getInstance()
                        .getConfigString("commonSignPreferredHash"));

            byte[] buf = new byte[1024];
            int len;
            fileInputStream = new FileInputStream(file);
            // Only the len bytes that were actually read go into the digest, so a short last chunk
            // never mixes in stale bytes left in buf.
            while ((len = fileInputStream.read(buf)) != -1) {
                messageDigest.update(buf, 0, len);
            }
            String safeFileHash = bytesToHex(messageDigest.digest());
            if (TextUtils.isEmpty(safeFileHash)) {
                isCheckPass = false;
            } else {
                // The comparison is case-sensitive, so an expected value written in uppercase hex
                // never matches.
                isCheckPass = safeFileHash.equals(expectedHash);
            }
            AppLogger.infoLog(logTag, new Object[]{"isCheckPass: ", isCheckPass});
        } catch (NoSuchAlgorithmException | IOException | CryptoException e) {
            AppLogger.errorLog(logTag, "check apk security error");
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    AppLogger.errorLog(logTag, "close quietly error");
                }
            }
        }
        return isCheckPass;
    }

    /**
     * Null or empty input gives "". Masking with 0xFF maps negative bytes into 0..255, and values
     * below 16 get a leading zero. For example, byte -1 becomes "ff" and byte 10 becomes "0a".
     */
    private static String bytesToHex(byte[] hash) {
        if (hash == null || hash.length <= 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder(hash.length);
        String hexString;
        for (byte b : hash) {
            hexString = Integer.toHexString(b & 0xFF);
            if (hexString.length() < 2) {
                builder.append(0);
            }
            builder.append(hexString);
        }
        return builder.toString();
    }
}

/*
 * Implements quick login through the installed music app. startQuickLogin checks the app's
 * quick_login_version metadata and, from version 3, opens the app's quick-login scheme with the
 * caller's return uri and app name. quickLogin takes Base64 join info, picks a token either from
 * that info or from an AES-encrypted file on external storage, and calls
 * MusicSdkClient.loginWithCredentials; QuickLoginCallback turns a successful reply into a token
 * login. readLocalQuickLoginFile stores the user id it finds as the singleton's quick token, which
 * quickLogin then reads.
 */
package com.zaltatro.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.zaltatro.common.crypto.AesCrypto;
import com.zaltatro.common.crypto.HexCodec;
import com.zaltatro.common.crypto.Md5Hasher;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickLoginHelper {
    /**
     * Derives key and IV from one hash of a fixed seed: characters 0 to 15 form the AES key and 16
     * to 31 the IV. The hash text must therefore have at least 32 characters, or substring throws
     * outside the try. Any hex-decoding or decryption failure is printed and yields an empty
     * string.
     */
    private static String decryptQuickLoginData(String dataString) {
        String ALGORITHM_KEY_MD5 = "YOUR_QUICK_LOGIN_AES_SEED";
        String strMd5 = new Md5Hasher().hash(ALGORITHM_KEY_MD5);

        String aesKey = new Md5Hasher().hash(ALGORITHM_KEY_MD5);
        String encryptMode = new Md5Hasher().hash(ALGORITHM_KEY_MD5);
        String encryptPaddings = new Md5Hasher().hash(ALGORITHM_KEY_MD5);

        // get sub string from pos 0 to 16 of md5 string as key
        aesKey = aesKey.substring(0, 16);
        // get substring from pos 16 to 32 of md5 string as iv string
        String aesIV = new Md5Hasher().hash(ALGORITHM_KEY_MD5);
        aesIV = aesIV.substring(16, 32);
        String userData = "";
        try {
            byte[] rawData = HexCodec.decode(dataString);
            userData = AesCrypto.decrypt(rawData, "utf-8", aesKey, aesIV);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return userData;
    }

    /**
     * read local quicklogin file
     **/
    public String readLocalQuickLoginFile() {
        // Returns the decrypted file content, or an empty string on a read or decrypt failure. It
        // returns null when the file has no first line, since readLine then returns null and
        // TextUtils.isEmpty accepts null.
        String userData = "";

        String FILE_PATH = "/kugou/quicklogin/";
        String FILE_NAME = "quicklogin";
        String filePath = Environment.getExternalStorageDirectory().toString() + FILE_PATH;
        String fileFullName = filePath + FILE_NAME;
        File file = new File(fileFullName);
        BufferedReader reader = null;
        try {
            // Only the first line is read; any Throwable, including a missing file or denied
            // storage access, leaves the result empty.
            reader = new BufferedReader(new FileReader(file));
            userData = reader.readLine();
        } catch (Throwable e) {
            userData = "";
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        if (TextUtils.isEmpty(userData)) {
            return userData;
        }

        // decrypt data
        userData = decryptQuickLoginData(userData);
        if (userData.isEmpty()) {
            return "";
        }

        // As a side effect, kg_userId from the decrypted JSON becomes the singleton's quick token.
        // If the JSON lacks that key or is malformed, the quick token is left unchanged but the
        // decrypted text is still returned.
        try {
            JSONObject userDataJson = new JSONObject(userData);
            String userId = userDataJson.getString("kg_userId");

            MusicSdkClient.getInstance().setQuickToken(userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userData;
    }


    final String uriKey = "quick_login_uri";
    final String appNameKey = "quick_login_app_name";
    final String contentKey = "quick_login_third_content";
    final String versionKey = "quick_login_version";
    /**
     * startQuickLogin opens this scheme; musicAppPackage below names the app whose metadata
     * decides whether quick login is offered.
     */
    final String quickLoginScheme = "kugou://start.quicklogin";
    final String musicAppPackage = "com.zaltatro.android";
    final String moduleName = "fanxing";

    private static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS};

    private Context context = null;

    /**
     * decode base64 join info from third app into a json content and log in with it
     **/
    public void quickLogin(Context context, String joinInfoStr, IKGMusicHttpResp callback) {
        // Undecodable Base64 and JSON that lacks p, time or, on the newer path, q all fail with
        // the same message.
        String jsonStr;
        try {
            jsonStr = new String(Base64.decode(joinInfoStr, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            callback.onFail("user data invalid! please login!");
            e.printStackTrace();
            return;
        }
        try {
            JSONObject joinInfoObj = new JSONObject(jsonStr);
            // A fresh client, but its configuration getters all route through getInstance, so the
            // singleton's app id and key apply.
            MusicSdkClient sdkClient = new MusicSdkClient();
            String pToken = joinInfoObj.getString("p");
            String timestamp = joinInfoObj.getString("time");
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(musicAppPackage, PackageManager.GET_META_DATA);
                Bundle bundle = appInfo.metaData;
                bundle.getInt("quick_login_version", 0);
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }

            // Stays 0 when the music app is absent or lacks the key, which selects the file-based
            // path below.
            int newVersion = 0;
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(musicAppPackage, PackageManager.GET_META_DATA);
                Bundle bundle = appInfo.metaData;
                newVersion = bundle.getInt("new_quick_login_version", 0);
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }

            String threeToken;
            String quickToken;
            // Version 0 or below reads the local file, so the singleton's quick token is refreshed
            // and sent with no third-party token. A positive version sends q from the join info
            // and an empty quick token.
            if (newVersion <= 0) {
                readLocalQuickLoginFile();
                quickToken = MusicSdkClient.getInstance().getQuickToken();
                threeToken = "";
            } else {
                threeToken = joinInfoObj.getString("q");
                quickToken = "";
            }

            sdkClient.loginWithCredentials(pToken, threeToken, quickToken, timestamp, new QuickLoginCallback(this, callback));
        } catch (JSONException e) {
            callback.onFail("user data invalid! please login!");
            e.printStackTrace();
        }
    }


    public boolean isQuickLoginSupported(Context context, String uri, String appName) {
        // Stores the context in the field, as startQuickLogin also does.
        this.context = context;

        // Stays -1 when the music app is not installed; version 3 or higher is required.
        int quickLoginVersion = -1;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(musicAppPackage, PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            quickLoginVersion = bundle.getInt("quick_login_version", 0);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        return quickLoginVersion >= 3;
    }

    /**
     * start quick login in the music app
     *
     * @return 0 if started, -1 if quick login is not supported
     **/
    public int startQuickLogin(Context context, String uri, String appName) {
        this.context = context;

        int quickLoginVersion = -1;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(musicAppPackage, PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            quickLoginVersion = bundle.getInt("quick_login_version", 0);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        // Runs whether or not quick login is supported, refreshing the singleton's quick token
        // from the local file.
        readLocalQuickLoginFile();

        if (quickLoginVersion >= 3) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.putExtra(uriKey, uri);
            intent.putExtra(appNameKey, appName);
            Uri content_url = Uri.parse(quickLoginScheme);
            intent.setData(content_url);
            // NEW_TASK lets a non-Activity context start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // quick login needs version 3 or later
            return -1;
        }

        return 0;
    }
}

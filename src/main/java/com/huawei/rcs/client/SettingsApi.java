package com.huawei.rcs.client;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置相关接口，如针对消息的配置 需要先调用SDK的init方法，API使用前需要实例化本API
 */
public class SettingsApi {

    /**
     * Held statically. Until initialApi is called, every setter does nothing and every getter
     * returns its default.
     */
    private static Context ctx;

    /**
     * 初始化API
     *
     * @param c Context对象
     */
    public static void initialApi(Context c) {
        ctx = c;
    }

    /**
     * 设置是否自动接收图片
     *
     * @param isAutoRecvPic true [自动接收] false [不自动接收]
     */
    public static void setAutoAcceptPicture(boolean isAutoRecvPic) {
        if (ctx == null) {
            return;
        }
        SharedPreferences spPref =
                ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        // commit() writes to disk on the calling thread before returning.
        spPref.edit().putBoolean("key_auto_accept_picture", isAutoRecvPic).commit();
    }

    /**
     * 获取是否自动接收图片的设置值
     *
     * @return 是否自动接收图片 true 自动接收 false 不自动接收
     */
    public static boolean getAutoAcceptPicture() {
        if (ctx == null) {
            // The null-context default matches the stored default, so callers see the same value
            // before and after initialApi when nothing has been saved.
            return false;
        }
        SharedPreferences spPref =
                ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        return spPref.getBoolean("key_auto_accept_picture", false);
    }

    /**
     * 设置文件压缩的质量
     * 
     * @param nScale 文件压缩的质量
     */
    public static void setPictureScale(int nScale) {
        if (ctx == null) {
            return;
        }
        SharedPreferences spPref =
                ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        // The value is stored as given, with no range check.
        spPref.edit().putInt("key_picture_scale", nScale).commit();
    }

    /**
     * 获取文件压缩的质量
     * 
     * @return 文件压缩的质量
     */
    public static int getPictureScale() {
        if (ctx == null) {
            return 0;
        }
        SharedPreferences spPref =
                ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        // Returns 0 when nothing has been saved or no context is set.
        return spPref.getInt("key_picture_scale", 0);
    }

    /**
     * 设置是否需要notification通知消息
     *
     * @param isNotify true [需要] false [不需要]
     */
    public static void setRequestNotify(boolean isNotify) {
        if (ctx == null) {
            return;
        }
        SharedPreferences spPref =
                ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        spPref.edit().putBoolean("key_request_notify", isNotify).commit();
    }

    /**
     * 获取是否需要notification的设置值
     *
     * @return 是否需要notification通知 true 需要 false 不需要
     */
    public static boolean getRequestNotify() {
        if (ctx == null) {
            // Notification flags default to true: they are on unless turned off explicitly.
            return true;
        }
        SharedPreferences spPref =
                ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        return spPref.getBoolean("key_request_notify", true);
    }

    /**
     * 设置是否需要弹出notification通知消息
     *
     * @param isPopupNotify true [需要] false 不需要
     */
    public static void setRequestPopupNotify(boolean isPopupNotify) {
        if (ctx == null) {
            return;
        }
        SharedPreferences spPref =
                ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        spPref.edit().putBoolean("key_request_popup_notify", isPopupNotify).commit();
    }

    /**
     * 获取是否需要弹出notification的设置值
     *
     * @return 是否需要弹出notification通知 true 需要 false 不需要
     */
    public static boolean getRequestPopupNotify() {
        if (ctx == null) {
            return true;
        }
        SharedPreferences spPref =
                ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        return spPref.getBoolean("key_request_popup_notify", true);
    }

    /**
     * 设置是否提示声音
     *
     * @param isSoundNotify true [提示声音] false [无提示声音]
     */
    public static void setRequestSoundNotify(boolean isSoundNotify) {
        if (ctx == null) {
            return;
        }
        SharedPreferences spPref =
                ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        spPref.edit().putBoolean("key_request_sound_notify", isSoundNotify).commit();
    }

    /**
     * 获取是否提示声音的设置值
     *
     * @return 是否提示声音 true 提示声音 false 无提示声音
     */
    public static boolean getRequestSoundNotify() {
        if (ctx == null) {
            return true;
        }
        SharedPreferences spPref =
                ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        return spPref.getBoolean("key_request_sound_notify", true);
    }
    
    /**
     * 设置是否震动提示
     * 
     * @param isVibrateNotify true [震动提示] false [无震动提示]
     */
    public static void setRequestVibrateNotify(boolean isVibrateNotify) {
        if (ctx == null) {
            return;
        }
        SharedPreferences spPref =
                ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        spPref.edit().putBoolean("key_request_vibrate_notify", isVibrateNotify).commit();
    }
    
    /**
     * 获取是否震动提示的设置值
     * 
     * @return boolean true 震动提示  false 无震动提示
     */
    public static boolean getRequestVibrateNotify() {
        if (ctx == null) {
            return true;
        }
        SharedPreferences spPref =
                ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        return spPref.getBoolean("key_request_vibrate_notify", true);
    }

    /**
     * Set whether the Group Chat can notify.
     *
     * @param isGroupChatNotify true: notify when there is a new msg; false: No notification
     */
    public static void setRequestGroupChatNotify(boolean isGroupChatNotify) {
        if (ctx == null) {
            return;
        }
        SharedPreferences spPref =
                ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        spPref.edit().putBoolean("key_request_notify_group_chat", isGroupChatNotify).commit();
    }

    /**
     * Get whether the Group Chat can notify. Default is true.
     */
    public static boolean getRequestGroupChatNotify() {
        if (ctx == null) {
            return true;
        }

        SharedPreferences spPref =
                ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        return spPref.getBoolean("key_request_notify_group_chat", true);
    }
    
    /**
     * 设置是否显示notification状态栏通知
     * 
     * @param isDisplayNotify true[显示notification状态栏通知] false[不显示notification状态栏通知]
     */
    public static void setRequestDisplayNotify(boolean isDisplayNotify) {
        if (ctx == null) {
            return ;
        }

        SharedPreferences spPref = 
            ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        spPref.edit().putBoolean("key_request_display_notify", isDisplayNotify).commit();
    }
    
    /**
     * function: 获取是否显示notification状态栏通知的设置值
     * 
     * @return true [显示notification状态栏通知] false：不显示notification状态栏通知
     */
    public static boolean getRequestDisplayNotify() {
        if (ctx == null) {
            return true;
        }

        SharedPreferences spPref = 
            ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        return spPref.getBoolean("key_request_display_notify", true);
    }

    /**
     * Set whether to display notification for MsgSendRecStatReport.
     * @param isDisplayNotify true to display notification.
     */
    public static void setSendRequestDisplayNotify(boolean isDisplayNotify) {
        if (ctx == null) {
            return;
        }

        SharedPreferences spPref = ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        spPref.edit().putBoolean("key_send_request_display_notify", isDisplayNotify).commit();
    }

    /**
     * Get whether to display notification for MsgSendRecStatReport.
     * @return true to display notification.
     */
    public static boolean getSendRequestDisplayNotify() {
        if (ctx == null) {
            return true;
        }
        SharedPreferences spPref = ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        return spPref.getBoolean("key_send_request_display_notify", true);
    }

    /**
     * set system message name
     * @param sysIMName name of system message
     */
    public static void setSystemIMName(String sysIMName) {
        if (ctx == null) {
            return;
        }

        SharedPreferences spPref =
                ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        spPref.edit().putString("key_im_sys_message_name", sysIMName).commit();
    }

    /**
     * get system message name
     * @return name of the systemIM
     */
    public static String getSystemIMName() {
        if (ctx == null) {
            // Returns "System Message" when no name is stored. Saving null removes the key, so
            // this never returns null.
            return "System Message";
        }

        SharedPreferences spPref =
                ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        return spPref.getString("key_im_sys_message_name", "System Message");
    }
}

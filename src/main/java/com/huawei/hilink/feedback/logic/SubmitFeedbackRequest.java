package com.huawei.hilink.feedback.logic;

import java.io.Serializable;

/**
 * feedback request definition
 */
public class SubmitFeedbackRequest implements Serializable {
    /**
     * serialUID
     */
    private static final long serialVersionUID = -7713876732166580069L;

    /**
     * question label string in request
     */
    public static final String QUESTION_LABEL = "question";

    /**
     * questionType label string in request
     */
    public static final String QUESTION_TYPE_LABEL = "questionType";

    /**
     * screenshot label string in request
     */
    public static final String SCREENSHOT_LABEL = "screenshot";

    /**
     * device type label string in request
     */
    public static final String DEVICE_TYPE_LABEL = "deviceType";

    /**
     * device id label string in request
     */
    public static final String DEVICE_ID_LABEL = "deviceID";

    /**
     * device token label string in request
     */
    public static final String DEVICE_TOKEN_LABEL = "deviceToken";

    /**
     * email label string in request
     */
    public static final String EMAIL_LABEL = "contactAddress";

    /**
     * system version label string in request
     */
    public static final String SYS_VERSION_LABEL = "sysVersion";

    /**
     * version ID description string in request
     */
    public static final String VERSION_ID = "versionID";

    /**
     * app version description string in request
     */
    public static final String APP_VERSION = "appVersion";

    /**
     * question's id description string in request
     */
    public static final String P_QUESTION_ID = "pQuestionId";

    /**
     * file name when upload
     */
    public static final String UPLOADFILENAME = "uploadFileName";

    /**
     * apptype
     */
    public static final String APKTYPE = "apkType";

    /**
     * appId
     */
    public static final String APP_ID = "appId";

    /**
     * appPackageName
     */
    public static final String APP_PACKAGE_NAME = "appPackageName";

    /**
     * frequency str
     */
    public static final String FREQUENCY = "frequency";

    /**
     * ispush
     */
    public static final String ISPUSH = "isPush";

    /**
     * isUploadLog
     */
    public static final String ISUPLOADLOG = "isUploadLog";
}

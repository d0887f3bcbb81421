package com.huawei.hilink.database.table;

/**
 * Plain holder for one log upload record. Neither the constructors nor the setters check anything,
 * so nulls, empty strings and negative numbers are stored unchanged. id is the only boxed numeric
 * field, so it alone can be null. The primitive fields start at 0 when the no-argument constructor
 * is used.
 */
public class FeedbackUploadLog {
    /**
     * 日志文件ID
     */
    private Long id;

    /**
     * 压缩上传日志的时间
     */
    private String zipTime;

    /**
     * 日志传输过程中存放的字段
     */
    private String logDetailInfo;

    /**
     * PRODUCTNAME
     */
    private String productName;

    /**
     * ROM版本号
     */
    private String romVersion;

    /**
     * 日志是否暂停
     */
    private String isPause;

    /**
     * 传输方式
     */
    private String sendType;

    /**
     * 上传的文件路径
     */
    private String filePath;

    /**
     * 事务id
     */
    private long transactionId;

    /**
     * 文件大小
     */
    private long fileSize;

    /**
     * 加密规范
     */
    private String encrypt;

    /**
     * 隐私
     */
    private String privacy;

    /**
     * 标记位
     */
    private int uploadFlags;

    /**
     * 策略
     */
    private String policy;

    /**
     * 令牌
     */
    private String token;

    /**
     * 密钥
     */
    private String secret;

    /**
     * 上传文件路径
     */
    private String uploadPath;

    /**
     * 时间戳
     */
    private String timeStamp;

    /**
     * 回调地址
     */
    private String callbackAddress;

    /**
     * 上传文件地址
     */
    private String uploadAddress;

    /**
     * 上传类型
     */
    private int uploadType;

    /**
     * 上传文件位置信息
     */
    private String contentRange;

    /**
     * 任务创建时间
     */
    private long taskCreateTime;

    /**
     * 刷新
     */
    private String refresh;

    /**
     * 加密文件路径
     */
    private String encryptFilePath;

    /**
     * 传输通道
     */
    private int channelId;

    /**
     * 反馈包名
     */
    private String feedbackPackageName;

    /**
     * 反馈包含类名
     */
    private String feedbackClassName;

    /**
     * 用户类型
     */
    private int userType;

    /**
     * 文件唯一标识
     */
    private String fileUniqueFlag;

    /**
     * 日志服务
     */
    private String logServiceDomain;

    /**
     * Default Constructor
     */
    public FeedbackUploadLog() {
    }

    /**
     * All 31 values are positional, and many neighbours share a type. A swapped pair such as
     * transactionId and fileSize, or any two adjacent strings, still compiles. Callers must follow
     * this exact parameter order.
     */
    public FeedbackUploadLog(Long id, String zipTime, String logDetailInfo, String productName, String romVersion,
                             String isPause, String sendType, String filePath, long transactionId, long fileSize,
                             String encrypt, String privacy, int uploadFlags, String policy, String token, String secret,
                             String uploadPath, String timeStamp, String callbackAddress, String uploadAddress,
                             int uploadType, String contentRange, long taskCreateTime, String refresh, String encryptFilePath,
                             int channelId, String feedbackPackageName, String feedbackClassName, int userType, String fileUniqueFlag, String logServiceDomain) {
        // id is the only argument that may be null; the other numbers are primitives and always
        // carry a value.
        this.id = id;
        this.zipTime = zipTime;
        this.logDetailInfo = logDetailInfo;
        this.productName = productName;
        this.romVersion = romVersion;
        // isPause is text rather than a flag, so any check against it must compare strings. A null
        // value differs from every string, including an empty one.
        this.isPause = isPause;
        this.sendType = sendType;
        this.filePath = filePath;
        // transactionId and fileSize are both long and sit next to each other. Swapping them at a
        // call site goes unnoticed by the compiler.
        this.transactionId = transactionId;
        this.fileSize = fileSize;
        this.encrypt = encrypt;
        this.privacy = privacy;
        // uploadFlags, uploadType, channelId and userType are plain ints with no range check; any
        // int value is kept.
        this.uploadFlags = uploadFlags;
        this.policy = policy;
        this.token = token;
        this.secret = secret;
        this.uploadPath = uploadPath;
        // timeStamp is held as text while taskCreateTime is a long, so the two cannot be compared
        // or exchanged without a conversion.
        this.timeStamp = timeStamp;
        this.callbackAddress = callbackAddress;
        this.uploadAddress = uploadAddress;
        this.uploadType = uploadType;
        this.contentRange = contentRange;
        this.taskCreateTime = taskCreateTime;
        this.refresh = refresh;
        this.encryptFilePath = encryptFilePath;
        this.channelId = channelId;
        this.feedbackPackageName = feedbackPackageName;
        this.feedbackClassName = feedbackClassName;
        this.userType = userType;
        this.fileUniqueFlag = fileUniqueFlag;
        this.logServiceDomain = logServiceDomain;
    }

    /**
     * Getter for property 'id'.
     *
     * @return Value for property 'id'.
     */
    public Long getId() {
        // Returns null until an id has been supplied, either through the full constructor or
        // through setId.
        return id;
    }

    /**
     * Setter for property 'id'.
     *
     * @param id Value to set for property 'id'.
     */
    public void setId(Long id) {
        // Accepts null, which leaves the record without an id.
        this.id = id;
    }

    /**
     * Getter for property 'zipTime'.
     *
     * @return Value for property 'zipTime'.
     */
    public String getZipTime() {
        return zipTime;
    }

    /**
     * Setter for property 'zipTime'.
     *
     * @param zipTime Value to set for property 'zipTime'.
     */
    public void setZipTime(String zipTime) {
        this.zipTime = zipTime;
    }

    /**
     * Getter for property 'logDetailInfo'.
     *
     * @return Value for property 'logDetailInfo'.
     */
    public String getLogDetailInfo() {
        return logDetailInfo;
    }

    /**
     * Setter for property 'logDetailInfo'.
     *
     * @param logDetailInfo Value to set for property 'logDetailInfo'.
     */
    public void setLogDetailInfo(String logDetailInfo) {
        this.logDetailInfo = logDetailInfo;
    }

    /**
     * Getter for property 'productName'.
     *
     * @return Value for property 'productName'.
     */
    public String getProductName() {
        return productName;
    }

    /**
     * Setter for property 'productName'.
     *
     * @param productName Value to set for property 'productName'.
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Getter for property 'romVersion'.
     *
     * @return Value for property 'romVersion'.
     */
    public String getRomVersion() {
        return romVersion;
    }

    /**
     * Setter for property 'romVersion'.
     *
     * @param romVersion Value to set for property 'romVersion'.
     */
    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    /**
     * Getter for property 'isPause'.
     *
     * @return Value for property 'isPause'.
     */
    public String getIsPause() {
        return isPause;
    }

    /**
     * Setter for property 'isPause'.
     *
     * @param isPause Value to set for property 'isPause'.
     */
    public void setIsPause(String isPause) {
        this.isPause = isPause;
    }

    /**
     * Getter for property 'sendType'.
     *
     * @return Value for property 'sendType'.
     */
    public String getSendType() {
        return sendType;
    }

    /**
     * Setter for property 'sendType'.
     *
     * @param sendType Value to set for property 'sendType'.
     */
    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    /**
     * Getter for property 'filePath'.
     *
     * @return Value for property 'filePath'.
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * Setter for property 'filePath'.
     *
     * @param filePath Value to set for property 'filePath'.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Getter for property 'transactionId'.
     *
     * @return Value for property 'transactionId'.
     */
    public long getTransactionId() {
        // Returns 0 when never set, because the field is a primitive. An unset value cannot be
        // told apart from an explicit 0.
        return transactionId;
    }

    /**
     * Setter for property 'transactionId'.
     *
     * @param transactionId Value to set for property 'transactionId'.
     */
    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Getter for property 'fileSize'.
     *
     * @return Value for property 'fileSize'.
     */
    public long getFileSize() {
        // Returns 0 when never set; nothing here ties the value to the actual size of the file at
        // filePath.
        return fileSize;
    }

    /**
     * Setter for property 'fileSize'.
     *
     * @param fileSize Value to set for property 'fileSize'.
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Getter for property 'encrypt'.
     *
     * @return Value for property 'encrypt'.
     */
    public String getEncrypt() {
        return encrypt;
    }

    /**
     * Setter for property 'encrypt'.
     *
     * @param encrypt Value to set for property 'encrypt'.
     */
    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    /**
     * Getter for property 'privacy'.
     *
     * @return Value for property 'privacy'.
     */
    public String getPrivacy() {
        return privacy;
    }

    /**
     * Setter for property 'privacy'.
     *
     * @param privacy Value to set for property 'privacy'.
     */
    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    /**
     * Getter for property 'uploadFlags'.
     *
     * @return Value for property 'uploadFlags'.
     */
    public int getUploadFlags() {
        return uploadFlags;
    }

    /**
     * Setter for property 'uploadFlags'.
     *
     * @param uploadFlags Value to set for property 'uploadFlags'.
     */
    public void setUploadFlags(int uploadFlags) {
        this.uploadFlags = uploadFlags;
    }

    /**
     * Getter for property 'policy'.
     *
     * @return Value for property 'policy'.
     */
    public String getPolicy() {
        return policy;
    }

    /**
     * Setter for property 'policy'.
     *
     * @param policy Value to set for property 'policy'.
     */
    public void setPolicy(String policy) {
        this.policy = policy;
    }

    /**
     * Getter for property 'token'.
     *
     * @return Value for property 'token'.
     */
    public String getToken() {
        return token;
    }

    /**
     * Setter for property 'token'.
     *
     * @param token Value to set for property 'token'.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Getter for property 'secret'.
     *
     * @return Value for property 'secret'.
     */
    public String getSecret() {
        return secret;
    }

    /**
     * Setter for property 'secret'.
     *
     * @param secret Value to set for property 'secret'.
     */
    public void setSecret(String secret) {
        this.secret = secret;
    }

    /**
     * Getter for property 'uploadPath'.
     *
     * @return Value for property 'uploadPath'.
     */
    public String getUploadPath() {
        return uploadPath;
    }

    /**
     * Setter for property 'uploadPath'.
     *
     * @param uploadPath Value to set for property 'uploadPath'.
     */
    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    /**
     * Getter for property 'timeStamp'.
     *
     * @return Value for property 'timeStamp'.
     */
    public String getTimeStamp() {
        return timeStamp;
    }

    /**
     * Setter for property 'timeStamp'.
     *
     * @param timeStamp Value to set for property 'timeStamp'.
     */
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Getter for property 'callbackAddress'.
     *
     * @return Value for property 'callbackAddress'.
     */
    public String getCallbackAddress() {
        return callbackAddress;
    }

    /**
     * Setter for property 'callbackAddress'.
     *
     * @param callbackAddress Value to set for property 'callbackAddress'.
     */
    public void setCallbackAddress(String callbackAddress) {
        this.callbackAddress = callbackAddress;
    }

    /**
     * Getter for property 'uploadAddress'.
     *
     * @return Value for property 'uploadAddress'.
     */
    public String getUploadAddress() {
        return uploadAddress;
    }

    /**
     * Setter for property 'uploadAddress'.
     *
     * @param uploadAddress Value to set for property 'uploadAddress'.
     */
    public void setUploadAddress(String uploadAddress) {
        this.uploadAddress = uploadAddress;
    }

    /**
     * Getter for property 'uploadType'.
     *
     * @return Value for property 'uploadType'.
     */
    public int getUploadType() {
        return uploadType;
    }

    /**
     * Setter for property 'uploadType'.
     *
     * @param uploadType Value to set for property 'uploadType'.
     */
    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    /**
     * Getter for property 'contentRange'.
     *
     * @return Value for property 'contentRange'.
     */
    public String getContentRange() {
        return contentRange;
    }

    /**
     * Setter for property 'contentRange'.
     *
     * @param contentRange Value to set for property 'contentRange'.
     */
    public void setContentRange(String contentRange) {
        this.contentRange = contentRange;
    }

    /**
     * Getter for property 'taskCreateTime'.
     *
     * @return Value for property 'taskCreateTime'.
     */
    public long getTaskCreateTime() {
        return taskCreateTime;
    }

    /**
     * Setter for property 'taskCreateTime'.
     *
     * @param taskCreateTime Value to set for property 'taskCreateTime'.
     */
    public void setTaskCreateTime(long taskCreateTime) {
        this.taskCreateTime = taskCreateTime;
    }

    /**
     * Getter for property 'refresh'.
     *
     * @return Value for property 'refresh'.
     */
    public String getRefresh() {
        return refresh;
    }

    /**
     * Setter for property 'refresh'.
     *
     * @param refresh Value to set for property 'refresh'.
     */
    public void setRefresh(String refresh) {
        this.refresh = refresh;
    }

    /**
     * Getter for property 'encryptFilePath'.
     *
     * @return Value for property 'encryptFilePath'.
     */
    public String getEncryptFilePath() {
        return encryptFilePath;
    }

    /**
     * Setter for property 'encryptFilePath'.
     *
     * @param encryptFilePath Value to set for property 'encryptFilePath'.
     */
    public void setEncryptFilePath(String encryptFilePath) {
        this.encryptFilePath = encryptFilePath;
    }

    /**
     * Getter for property 'channelId'.
     *
     * @return Value for property 'channelId'.
     */
    public int getChannelId() {
        return channelId;
    }

    /**
     * Setter for property 'channelId'.
     *
     * @param channelId Value to set for property 'channelId'.
     */
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /**
     * Getter for property 'feedbackPackageName'.
     *
     * @return Value for property 'feedbackPackageName'.
     */
    public String getFeedbackPackageName() {
        return feedbackPackageName;
    }

    /**
     * Setter for property 'feedbackPackageName'.
     *
     * @param feedbackPackageName Value to set for property 'feedbackPackageName'.
     */
    public void setFeedbackPackageName(String feedbackPackageName) {
        this.feedbackPackageName = feedbackPackageName;
    }

    /**
     * Getter for property 'feedbackClassName'.
     *
     * @return Value for property 'feedbackClassName'.
     */
    public String getFeedbackClassName() {
        return feedbackClassName;
    }

    /**
     * Setter for property 'feedbackClassName'.
     *
     * @param feedbackClassName Value to set for property 'feedbackClassName'.
     */
    public void setFeedbackClassName(String feedbackClassName) {
        this.feedbackClassName = feedbackClassName;
    }

    /**
     * Getter for property 'userType'.
     *
     * @return Value for property 'userType'.
     */
    public int getUserType() {
        return userType;
    }

    /**
     * Setter for property 'userType'.
     *
     * @param userType Value to set for property 'userType'.
     */
    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getFileUniqueFlag() {
        return fileUniqueFlag;
    }

    public void setFileUniqueFlag(String fileUniqueFlag) {
        this.fileUniqueFlag = fileUniqueFlag;
    }

    public String getLogServiceDomain() {
        return logServiceDomain;
    }

    public void setLogServiceDomain(String logServiceDomain) {
        this.logServiceDomain = logServiceDomain;
    }
}

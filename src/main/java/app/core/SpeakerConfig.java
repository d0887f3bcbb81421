package app.core;

/**
 * 音箱配置类，包含音箱设备的各种配置信息。<br>
 * 该类存储音箱设备的显示设置、状态配置和功能开关等参数。<br>
 *
 */
public class SpeakerConfig {
    /**
     * 显示名称，默认为"示例AI音箱"。
     */
    public String displayName = "示例AI音箱";

    /**
     * 设备类型，默认为"DEFAULT_TYPE"。
     */
    public String deviceType = "DEFAULT_TYPE";

    /**
     * 设备别名，默认为"小艺小艺"。
     */
    public String alias = "小艺小艺";

    /**
     * 语音名称，默认为"小艺小艺"。
     */
    public String voiceName = "小艺小艺";

    /**
     * 是否启用，默认为"false"。
     */
    public String enabled = "false";

    /**
     * 是否静音，默认为"false"。
     */
    public String muted = "false";

    /**
     * 设备模式，默认为"DEFAULT_TYPE"。
     */
    public String mode = "DEFAULT_TYPE";

    /**
     * 是否在线，默认为"false"。
     */
    public String online = "false";

    /**
     * 是否已配对，默认为"false"。
     */
    public String paired = "false";

    /**
     * 设备标识符。
     */
    public String id;

    /**
     * 设备令牌。
     */
    public String token;

    /**
     * 设备密钥。
     */
    public String secret;
}

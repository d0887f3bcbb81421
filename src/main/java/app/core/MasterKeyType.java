/*
 * Defines three master-key kinds, each holding a fixed integer code from 0 to 2.
 */
package app.core;

/**
 * 密钥类型
 */
public enum MasterKeyType
{
    // 主机主密钥
    TYPE_HOST_MASTER_KEY(0),

    // 成员主密钥
    TYPE_MEMBER_MASTER_KEY(1),

    // 本地主密钥
    TYPE_LOCAL_MASTER_KEY(2);

    int value;

    MasterKeyType(int value)
    {
        this.value = value;
    }
}

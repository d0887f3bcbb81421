package app.core;

/**
 * 字符串转换器
 */
public interface ConfigValueTransformer {
    /**
     * 字符串转换
     *
     * @param originValue 原始字符串
     * @return 转换后的字符串
     * @throws ConfigException 转换时的异常信息
     */
    String transform(String originValue) throws ConfigException;
}

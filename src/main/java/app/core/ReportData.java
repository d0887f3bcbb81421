package app.core;

import java.util.Map;

/**
 * 上报数据实体
 */
public final class ReportData {
    /**
     * 上报错误码
     */
    public int code;
    /**
     * 上报错误信息
     */
    public String message;
    /**
     * 自定义名称
     */
    public String name;
    /**
     * 自定义类型
     */
    public String category;
    /**
     * 自定义上报数据
     */
    public Map<String, Object> extras;
}

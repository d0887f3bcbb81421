/*
 * Checked exception that carries only a message describing a configuration problem.
 */
package app.core;

/**
 * 配置异常类
 */
public class ConfigException extends Exception {
    private static final long serialVersionUID = -7773704327593262605L;
    
    public ConfigException(String message) {
        super(message);
    }
}

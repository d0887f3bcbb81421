/*
 * Abstract condition whose subclasses decide through check() whether it holds.
 */
package app.core;

/**
 * 条件模型基类
 */
public abstract class ConditionBase {
    public abstract boolean check();
}

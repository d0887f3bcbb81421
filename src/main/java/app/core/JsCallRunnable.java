/*
 * Runnable that, when run on any thread or executor, has ModuleCallJs process the queue of the
 * given module.
 */
package app.core;

import com.huawei.hilink.rnbridge.bridge.ModuleCallJs;

/**
 * JsCallRunnable class
 *  回调函数包装类
 */
public final class JsCallRunnable implements Runnable {
    private final ModuleCallJs module;

    /**
     * 构造函数
     *
     * @param module 当前实例
     */
    public JsCallRunnable(ModuleCallJs module) {
        this.module = module;
    }

    @Override
    public void run() {
        ModuleCallJs.processQueue(module);
    }
}

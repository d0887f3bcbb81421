/*
 * Holds a process-wide, thread-safe map from service name to TransferRecord, with static register,
 * lookup, clear and a pass that resets retry counts. Null or empty names are ignored on register
 * and yield null on lookup.
 */
package app.core;

import android.text.TextUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// 这个工具类专门用来维护和管理本地程序里的服务注册信息，
// 它的作用主要就是帮助其他模块查找目前已经注册好的服务，
// 然后在需要的时候快速获取对应的数据。
public class ServiceRegistry {

    private static final String TAG = ServiceRegistry.class.getSimpleName();
    // 本地映射表，key 是服务名称，value 是对应的传输记录对象
    private static final ConcurrentHashMap<String,TransferRecord> registry
            = new ConcurrentHashMap<>(8);

    private ServiceRegistry() {
    }

    /**
     * 把服务注册
     *
     * @param sourceName 服务的名称
     * @param record 服务对应的详细信息
     */
    public static void register(String sourceName, TransferRecord record) {
        if (TextUtils.isEmpty(sourceName)) {
            return;
        }
        // A repeated name replaces the earlier record; ConcurrentHashMap rejects null values, so a
        // null record throws NullPointerException.
        registry.put(sourceName, record);
    }

    /**
     * 清除全部注册信息
     */
    public static void clearAll() {
        if (!registry.isEmpty()) {
            registry.clear();
        }
    }

    /**
     * 查询映射表中是否有这个服务
     *
     * @param key 要去查找的服务名
     * @return 如果找到了就返回详细数据，反之就返回 null 值
     */
    public static TransferRecord lookup(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return registry.containsKey(key) ? registry.get(key) : null;
    }

    /**
     * 把映射表里 retryCount 不是 1 的记录改成 1，并按其 sourceName 写回映射表
     */
    public static void reindexAll() {
        Set<Map.Entry<String, TransferRecord>> entrySet = registry.entrySet();
        for (Map.Entry<String, TransferRecord> entryItem : entrySet) {
            TransferRecord value = entryItem.getValue();
            if (value.retryCount != 1) {
                value.retryCount = 1;
                // Writing under value.sourceName rather than the entry key means a record whose
                // sourceName differs from its key ends up stored under both names;
                // ConcurrentHashMap permits this put while its entry set is being iterated.
                registry.put(value.sourceName, value);
            }
        }
    }
}

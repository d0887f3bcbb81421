/*
 * Process-wide limiter that decides whether a call tagged with a signature may run. Each
 * tryAcquire drops expired blocks and refuses signatures that are still blocked. It then updates a
 * per-signature counter in RecordCache, whose record expires cache.timeoutMillis after its first
 * call. Once the count reaches maxCount, the signature is blocked for windowMillis. All of this
 * state lives in the single Holder instance.
 */
package app.core;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 业务执行频率限制器
 */
public final class FrequencyLimiter {
    /**
     * 保存被阻止的key及其阻止截止时间
     */
    private Map<String, Long> blockedUntil = new ConcurrentHashMap<>(1);
    /**
     * 缓存过程信息
     */
    private RecordCache counterStore = new RecordCache();
    /**
     * 最大执行允许上限
     */
    private int maxCount = 10;
    /**
     * 限制时间
     */
    private long windowMillis = 60 * 1000;

    private FrequencyLimiter() {
    }

    /**
     * 单例持有者
     */
    public static final class Holder {
        private static final FrequencyLimiter INSTANCE = new FrequencyLimiter();

        public static FrequencyLimiter getInstance() {
            return FrequencyLimiter.Holder.INSTANCE;
        }
    }

    /**
     * 尝试获取限频
     *
     * @param signature 业务标识
     * @return 是否在允许范围内
     */
    public boolean tryAcquire(String signature) {
        // An empty or null signature is refused before any state changes.
        if (TextUtils.isEmpty(signature)) {
            return false;
        }

        // 业务已超过阻塞时间，移除对key的阻塞标识
        Iterator<Map.Entry<String, Long>> iterator = blockedUntil.entrySet().iterator();
        long now = System.currentTimeMillis();
        // This sweep runs on every call and visits every blocked key, so its cost grows with the
        // number of blocked signatures.
        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            if (entry != null && entry.getValue() < now) {
                iterator.remove();
            }
        }

        if (blockedUntil.get(signature) != null) {
            return false;
        }

        // 更新计数：先清理过期记录，再新增或累加
        RecordCache cache = counterStore;
        if (!TextUtils.isEmpty(signature)) {
            Iterator<Map.Entry<String, TimedCount>> countIterator = cache.entries.entrySet().iterator();
            long checkTime = System.currentTimeMillis();
            while (countIterator.hasNext()) {
                Map.Entry<String, TimedCount> entry = countIterator.next();
                // Expired counter records are removed here, so a signature whose window has passed
                // starts a new record below.
                if (entry != null && entry.getValue().timestamp < checkTime) {
                    countIterator.remove();
                }
            }
            TimedCount existing;
            if (TextUtils.isEmpty(signature)) {
                existing = null;
            } else {
                existing = cache.entries.get(signature);
            }
            long updateTime = System.currentTimeMillis();
            if (existing == null) {
                // The first call in a window starts a record that expires after cache.timeoutMillis.
                TimedCount created = new TimedCount(updateTime + cache.timeoutMillis);
                cache.entries.put(signature, created);
            } else if (existing.timestamp < updateTime) {
                existing.count = 1;
                existing.timestamp = updateTime;
                cache.entries.put(signature, existing);
            } else {
                existing.count++;
                cache.entries.put(signature, existing);
            }
        }

        TimedCount counter = null;
        if (!TextUtils.isEmpty(signature)) {
            counter = counterStore.entries.get(signature);
        }
        if (counter == null) {
            return true;
        }
        // Example with maxCount 10: calls return true until the stored count reaches 10. That call
        // stores a block lasting until now plus 60000 ms and returns false, and later calls return
        // false until the sweep removes the block.
        if (counter.count < maxCount) {
            return true;
        } else {
            long nowTime = System.currentTimeMillis();
            blockedUntil.put(signature, nowTime + windowMillis);
            return false;
        }
    }
}

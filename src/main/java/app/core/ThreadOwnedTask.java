/*
 * Base for tasks tied to the thread that created them. The constructor records the current thread
 * as owner and wraps the DAO in a CursorResultMapper. checkOwnerThread throws DatabaseException
 * when it is called from any other thread. toStrings turns argument objects into strings for args.
 */
package app.core;

/**
 * 持有所属线程引用的请求
 */
abstract class ThreadOwnedTask<T> {

    protected final String[] args;
    protected final CursorResultMapper<T> wrapper;
    protected final EntityDao<T, ?> source;
    protected final Thread owner;
    protected final String name;

    protected ThreadOwnedTask(EntityDao<T, ?> source, String name, String[] args) {
        this.source = source;
        this.wrapper = new CursorResultMapper<T>(source);
        this.name = name;
        this.args = args;
        this.owner = Thread.currentThread();
    }

    /**
     * 将对象转换为String
     * @param args 输入的object数组
     * @return 输出的String数组
     */
    protected static String[] toStrings(Object[] args) {
        // An empty input gives an empty array; a null array throws when length is read.
        int count = args.length;
        String[] result = new String[count];
        for (int i = 0; i < count; i++) {
            Object obj = args[i];
            // Null elements stay null instead of becoming the text "null".
            if (obj != null) {
                result[i] = obj.toString();
            } else {
                result[i] = null;
            }
        }
        return result;
    }

    protected final void checkOwnerThread() {
        if (Thread.currentThread() != this.owner) {
            throw new DatabaseException("" +
                    "Method may be called only in owner thread, use forCurrentThread to get an instance for this thread");
        }
    }
}

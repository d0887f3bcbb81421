package app.core;

import java.util.Comparator;

/**
 * 文件名比较器
 */
final class LogFileNameComparator implements Comparator<String> {

    /**
     * 实例
     */
    public static final LogFileNameComparator INSTANCE =
            new LogFileNameComparator();

    public LogFileNameComparator() {
    }

    /**
     * 比较两个文件名的大小关系
     *
     * @param name1     文件名
     * @param name2     文件名
     * @return  <p>返回值为负整数，name1的排序位置比name2靠前</p>
     *          <p>返回0，两个文件名具有相同的排序位置</p>
     *          <p>返回值为正整数，name1的排序位置比name2靠后</p>
     */
    @Override
    public final int compare(String name1, String name2) {
        // Ordering is entirely LogCompressor.compareFileNames. The sign of its result decides
        // which name sorts first.
        return LogCompressor.compareFileNames(name1, name2);
    }
}

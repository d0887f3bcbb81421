package app.core;

/**
 * Byte Chunk Handler
 */

public interface ByteChunkHandler {
    /**
     * flush
     */
    void flush();

    /**
     * 自适应返回结果
     *
     * @param buffer     待处理数据
     * @param treatLastByte 是否结束
     * @return 处理后的数据长度
     */
    int process(byte[] buffer, boolean treatLastByte);
}

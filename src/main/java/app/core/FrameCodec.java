package app.core;

/**
 * Interface for byte array transmission encoding and decoding.
 */
public interface FrameCodec {

    /**
     * Returns the transmission capacity.
     *
     * @return Transmission capacity
     */
    int getCapacity();

    /**
     * Read data to buffer.
     *
     * @param buffer Message buffer
     * @return The number of bytes read
     * @throws ProtocolException      Protocol error
     * @throws IllegalStateException  Invalid state
     */
    int readBuffer(byte[] buffer) throws ProtocolException, IllegalStateException;

    /**
     * Send bytes.
     *
     * @param data   Data to be sent
     * @param length Number of bytes to send.
     * @throws ProtocolException     Protocol error
     * @throws IllegalStateException Invalid state
     */
    void writeBuffer(byte[] data, int length) throws ProtocolException, IllegalStateException;

    /**
     * Attach mark to the {@link FrameCodec}.
     *
     * @param mark mark that defines the service.
     * @throws IllegalArgumentException Invalid mark
     */
    void attachMarker(Marker mark) throws IllegalArgumentException;
}

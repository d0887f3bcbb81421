package app.core;

import com.huawei.usp.SrtpKey;

/**
 * The SRTP key of a call's video stream.
 */
public final class SrtpParams extends SrtpKey {
}

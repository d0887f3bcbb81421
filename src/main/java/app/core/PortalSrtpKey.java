package app.core;

import com.huawei.usp.SrtpKey;

/**
 * SrtpKey
 */
public final class PortalSrtpKey extends SrtpKey
{
}

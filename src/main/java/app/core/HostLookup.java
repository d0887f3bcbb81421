/*
 * Resolves a host name to a list of all its addresses, reporting a null host or a
 * NullPointerException from the platform resolver as UnknownHostException.
 */
package app.core;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public final class HostLookup
{

    static List lookup(String host) throws UnknownHostException
    {
        if (host == null) {
            throw new UnknownHostException("hostname == null");
        }
        try {
            return Arrays.asList(InetAddress.getAllByName(host));
        }
        catch (NullPointerException e) {
            UnknownHostException unknownHostException
                = new UnknownHostException("Broken system behaviour for dns lookup of ".concat(host));
            // Keeps the NullPointerException as the cause so the resolver's stack trace stays
            // visible.
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }
}

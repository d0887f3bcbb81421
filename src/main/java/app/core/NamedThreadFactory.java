/*
 * Thread factory that hands each request to OkHttp's Util.threadFactory with the stored name and
 * daemon flag.
 */
package app.core;

import java.util.concurrent.ThreadFactory;

import okhttp3.internal.Util;

public final class NamedThreadFactory implements ThreadFactory
{

    private final String name;

    private final boolean daemon;

    public NamedThreadFactory(String name, boolean daemon)
    {
        this.name = name;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable)
    {
        // Builds a fresh delegate factory on each call instead of keeping one.
        return Util.threadFactory(name, daemon).newThread(runnable);
    }

}

package com.huawei.hilink.feedback.logupload.utils;

import android.app.Application;
import android.content.Context;

/**
 * Application Context class, obtain {@link Context} and {@link Application} .
 */
public final class AppContext {
    private static final Object LOCK = new Object();

    private static volatile AppContext sAppContext = null;

    private Application mApplication = null;

    private Context mContext = null;

    private AppContext() {
    }

    /**
     * get AppContext instance.
     *
     * @return instance
     */
    public static synchronized AppContext getInstance() {
        if (sAppContext == null) {
            synchronized (LOCK) {
                if (sAppContext == null) {
                    sAppContext = new AppContext();
                }
            }
        }
        return sAppContext;
    }

    /**
     * set Application.
     * 
     * @param application Application
     */
    public final void setApplication(Application application) {
        // Null is ignored, so an earlier Application is kept rather than cleared.
        if (application != null) {
            mApplication = application;
        }
    }

    /**
     * set Context.
     * 
     * @param context AppContext
     */
    public final void setContext(Context context) {
        // Same rule as setApplication: null never overwrites the stored context.
        if (context != null) {
            mContext = context;
        }
    }

    /**
     * get Context.
     * 
     * @return the stored context
     */
    public final Context getContext() {
        return mContext;
    }

    /**
     * get Application.
     * 
     * @return the stored application
     */
    public final Application getApplication() {
        // Returns null until setApplication has been called with a non-null value.
        return mApplication;
    }

}

/*
 * Hands out one shared HttpsSocketFactory built from a BKS trust store. The first call loads the
 * store through CertFileLoader, or from the bundled asset "hmsrootcas.bks" when that returns null,
 * and then starts a CertUpdateTask on the AsyncTask thread pool. Later calls return the same
 * instance without reloading.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public class TrustSocketFactoryProvider {
    private static volatile HttpsSocketFactory instance;
    private TrustSocketFactoryProvider() {
    }

    @SuppressLint("NewApi")
    public static HttpsSocketFactory getTrustSocketFactory(Context context) throws CertificateException,
            NoSuchAlgorithmException, KeyStoreException, IOException {
        // A null context throws before the shared application context or the instance is touched.
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        if (AppContextHolder.appContext == null) {
            AppContextHolder.appContext = context.getApplicationContext();
        }
        // If opening the asset throws, the instance stays null and the next call tries again.
        if (instance == null) {
            synchronized (TrustSocketFactoryProvider.class) {
                if (instance == null) {
                    InputStream bksStream = CertFileLoader.load(context);
                    if (bksStream == null) {
                        bksStream = context.getAssets().open("hmsrootcas.bks");
                    }
                    instance = new HttpsSocketFactory(bksStream, "");
                    CertUpdateTask certUpdateTask = new CertUpdateTask();
                    // Started only with the first instance and run asynchronously, so this method
                    // returns before the task finishes.
                    certUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
                }
            }
        }
        return instance;
    }
}

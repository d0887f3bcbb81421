package app.core;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Background check for a newer root CA key store. No certificate update service is reachable
 * from the app, so the check finds no update and the key store in use stays.
 */
public final class CertUpdateTask extends AsyncTask<Context, Void, Boolean> {
    @Override
    protected Boolean doInBackground(Context... contexts) {
        return Boolean.FALSE;
    }
}

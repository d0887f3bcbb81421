/*
 * Opens an InputStream lazily through the subclass's get(Context) and caches it, so repeated
 * loadInputStream calls share one stream.
 */
package app.core;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * 资源读取管理器
 *
 */
public abstract class InputStreamLoader {
    private final Context mContext;

    private InputStream mInput;

    public InputStreamLoader(Context context) {
        mContext = context;
    }

    public abstract InputStream get(Context context);

    public InputStream loadInputStream() {
        // A null result from get is not kept, so the next call asks again.
        if (mInput == null) {
            mInput = get(mContext);
        }
        return mInput;
    }

    public final void close() {
        // Close errors are dropped and mInput stays set, so a later loadInputStream returns the
        // same closed stream.
        if (mInput != null) {
            try {
                mInput.close();
            } catch (IOException e) {
                /* ignore */
            }
        }
    }
}

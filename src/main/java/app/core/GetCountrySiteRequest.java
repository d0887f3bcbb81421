/*
 * Request for a global configuration XML file with no post body. When a response arrives it is
 * saved, string resources are refreshed, and they are notified of a country change for the cached
 * account. startRequest starts a new background thread driven by a ResultHandler, then dispatches
 * the request through UploadDispatcher with that thread's handler. The ResultHandler passes the
 * success bundle or an ErrorStatus to the UploadCallback.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class GetCountrySiteRequest extends UploadRequest {
    private Context appContext;
    private String configPath = "/global_cfg_for_android_mobile.xml";

    /**
     * Runs the base handling first, then passes the outcome to the callback. On failure, a missing
     * requestError parcelable is replaced by ErrorStatus code 32, so the callback still receives
     * an error.
     */
    static final class ResultHandler extends BaseCallbackHandler {
        private UploadCallback callback;

        public ResultHandler(Context context, UploadCallback uploadCallback) {
            super(context);
            this.callback = uploadCallback;
        }

        @Override
        public final void onSuccess(Bundle bundle) {
            super.onSuccess(bundle);
            this.callback.deliver(bundle);
        }

        @Override
        public final void onFailure(Bundle bundle) {
            super.onFailure(bundle);
            ErrorStatus errorStatus = (ErrorStatus) bundle.getParcelable("requestError");
            if (errorStatus != null) {
                this.callback.deliver(errorStatus);
            } else {
                this.callback.deliver(new ErrorStatus(32, "ErrorStatus is null"));
            }
        }
    }

    public GetCountrySiteRequest(Context context, String basePath) {
        this.appContext = context;
        // The configPath field is set before this body runs, so a basePath of "/data" gives
        // "/data/AccountServer/global_cfg_for_android_mobile.xml".
        this.fileType = UploadRequest.fileTypes.FileType;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(basePath);
        stringBuilder.append("/AccountServer");
        stringBuilder.append(this.configPath);
        this.filePath = stringBuilder.toString();
    }

    @Override
    public final void unpack(String response) throws XmlPullParserException, IOException {
        LogFacade.logIfEnabled("GetCountrySiteRequest", "unPack response", true);
        if (response != null) {
            // A null response leaves resultCode and the stored config unchanged.
            this.resultCode = 0;
            ConfigStore.save(this.appContext, "global_cfg_for_android_mobile.xml", response);
            StringResources.getInstance().refresh(this.appContext);
            StringResources resources = StringResources.getInstance();
            Context context = this.appContext;
            AccountCache accountCache = AccountCache.getInstance(context);
            // Loads the account only when the cache holds none; if there is still no account, the
            // notification passes 0.
            if (accountCache.account == null) {
                accountCache.loadAccount();
            }
            HwAccount hwAccount = accountCache.account;
            resources.notifyCountryChanged(context, hwAccount != null ? hwAccount.ˏ : 0, 2);
        }
    }

    @Override
    public final String getPostData() throws IllegalArgumentException, IllegalStateException, IOException {
        return null;
    }

    @Override
    public final String getConfigPath() {
        return this.configPath;
    }

    @Override
    public final void startRequest(Context context, UploadRequest uploadRequest, String str, UploadCallback uploadCallback) {
        // Each call starts a new thread, whose handler receives the dispatch results.
        BackgroundThread backgroundThread = new BackgroundThread("BackgroundHandlerThread", new ResultHandler(context, uploadCallback));
        backgroundThread.start();
        UploadDispatcher.dispatch(context, uploadRequest, str, backgroundThread.getHandler());
    }

    @Override
    public final void onRequestError(Context context, int errorCode) {
        LogFacade.logIfEnabled("GetCountrySiteRequest", "", true);
    }
}

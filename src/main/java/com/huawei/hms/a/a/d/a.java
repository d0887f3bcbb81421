package com.huawei.hms.a.a.d;

import com.huawei.hms.a.a.b.b;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;

import app.core.TaskSource;

/**
 * Request call that starts SMS retrieval and completes its task from the response.
 */
public class a extends TaskApiCall {

    public a(String uri, String json, String transaction) {
        super(uri, json, transaction);
    }

    @Override
    public void doExecute(AnyClient client, ResponseErrorCode errorResponse, String response,
        TaskSource taskSource) {
        // The client must be a b, or the cast throws ClassCastException.
        a((b) client, errorResponse, response, taskSource);
    }

    /**
     * Completes the task from the response, falling back to the error response when it carries no code.
     *
     * @param client client
     * @param errorResponse error response.
     * @param response response body
     * @param taskSource callback method received after failure and success
     */
    protected void a(b client, ResponseErrorCode errorResponse, String response,
        TaskSource<Void> taskSource) {
        com.huawei.hms.a.a.a.b startSmsRetrieverResp = com.huawei.hms.a.a.a.b.b(response);
        Number errorCode = startSmsRetrieverResp.a();
        String errorReason = startSmsRetrieverResp.b();

        // When the response carries no code, the error response supplies both the code and the
        // reason used for the exception.
        if (errorCode == null) {
            errorCode = errorResponse.getErrorCode();
            errorReason = errorResponse.getErrorReason();
        }

        // Success is judged from the response code itself, not from the fallback errorCode; only
        // when that code is absent does the error response status decide.
        if (a(errorResponse, startSmsRetrieverResp.a())) {
            taskSource.setResult(null);
        } else {
            // errorCode holds the response code or, failing that, the error response code.
            taskSource.setException(new ApiException(new Status(errorCode.intValue(), errorReason)));
        }
    }

    /**
     * Check whether the return code is the success code.
     *
     * @param code error Code
     * @param retCode Returned Code
     * @return is success
     */
    private boolean a(ResponseErrorCode code, Integer retCode) {
        if (null == retCode) {
            // With no code in the response, success means a status code of 0 on the error
            // response.
            return code.getStatusCode() == 0;
        }
        return retCode.intValue() == 0;
    }

    /**
     * get API Level
     *
     * @return api level
     */
    @Override
    public int getApiLevel() {
        // Reports API level 1, the same as the client.
        return 1;
    }
}

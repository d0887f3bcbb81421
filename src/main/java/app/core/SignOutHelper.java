/*
 * Reports a failed sign-out by giving the callback a holder that wraps an unsuccessful 404 error
 * response.
 */
package app.core;

public final class SignOutHelper {
    public static void reportSignOutFailure(EventCallback<CallbackHolder> eventCallback) {
        ErrorResponse errorResponse = new ErrorResponse(404, "Sign Out Fail");
        errorResponse.success = false;
        eventCallback.onResult(new CallbackHolder(errorResponse));
    }
}

package app.core;

/**
 * The answer to an account sign-out: its result, whose success says whether the sign-out went
 * through.
 */
public final class SignOutResponse {
    public ErrorResponse result;

    public SignOutResponse(ErrorResponse result) {
        this.result = result;
    }
}

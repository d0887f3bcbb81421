/*
 * Stateless callback that hands every NamedResult to HmsLoginManager.checkSignInResult; a shared
 * INSTANCE is provided for reuse.
 */
package app.core;

final class ConnectionHandler implements EventCallback<NamedResult> {
    public static final ConnectionHandler INSTANCE = new ConnectionHandler();

    public ConnectionHandler() {
    }

    @Override
    public final void onResult(NamedResult result) {
        HmsLoginManager.checkSignInResult(result);
    }
}

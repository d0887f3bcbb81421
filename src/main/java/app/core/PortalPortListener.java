package app.core;

final class PortalPortListener implements ResultListener
{
    private final PortalController controller;

    /**
     * Construction method
     *
     * @param controller Portal
     */
    public PortalPortListener(PortalController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onResult(int port)
    {
        // Create the proxy configuration for the reported port
        this.controller.proxyConfig = new ProxyResourceLoader(controller.proxyHost, port);
        TaskExecutor.execute(new OwnerRunnable(controller));
    }
}

package app.core;

/**
 * Runnable that waits for the owner's proxy parts to come up when run. It keeps a strong
 * reference to the controller.
 */
final class PortalProxyStatusRunnable
  implements Runnable
{
  private final PortalController owner;
  
  public PortalProxyStatusRunnable(PortalController controller)
  {
    owner = controller;
  }
  
  @Override
  public final void run()
  {
    owner.checkProxyStatus();
  }
}

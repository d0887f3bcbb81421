package app.core;

/**
 * Runnable that cancels the owner's portal when run. It keeps a strong reference to the
 * controller.
 */
final class OwnerRunnable2
  implements Runnable
{
  private final PortalController owner;
  
  public OwnerRunnable2(PortalController controller)
  {
    owner = controller;
  }
  
  @Override
  public final void run()
  {
    owner.cancelPortal();
  }
}

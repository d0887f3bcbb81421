package app.core;

/**
 * Wraps PlacardDialog.clearCache for the given dialog so it can be posted or scheduled.
 */
final class CacheClearTask implements java.lang.Runnable
{

   private final PlacardDialog owner;

   public CacheClearTask(PlacardDialog  placardDialog)
   {
      super();
      this.owner = placardDialog;
      return;
   }

   @Override
   public final void run()
   {
      PlacardDialog.clearCache(this.owner);
      return;
   }
}

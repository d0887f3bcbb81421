package app.core;

/**
 * Runs PlacardDialog.saveImageToLocal for the given dialog off the main thread.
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
      PlacardDialog.saveImageToLocal(this.owner);
      return;
   }
}

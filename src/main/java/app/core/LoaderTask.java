package app.core;

/**
 * Runs the loader's task for the given callback and names.
 */
public final class LoaderTask implements Runnable {
    private final ThumbnailLoader owner;
    private final ThumbnailLoader.ItemsCallback listener;
    private final String[] names;

    public LoaderTask(ThumbnailLoader loader, ThumbnailLoader.ItemsCallback callback, String[] names) {
        this.owner = loader;
        this.listener = callback;
        this.names = names;
    }

    @Override
    public final void run() {
        // Hands the loader the callback and names captured at construction when this task runs.
        // Both flags are raised first, so whichever of the two loads ends last delivers the list.
        owner.imageLoading = true;
        owner.videoLoading = true;
        owner.loadImages(listener);
        owner.loadVideos(listener, names);
    }
}

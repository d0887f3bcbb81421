package com.huawei.hilink.feedback.ui.filechoose.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.core.AlbumSelectionListener;
import app.core.AppLogger;
import app.core.LoaderTask;
import app.core.ResourceUtil;
import app.core.TaskExecutor;
import app.core.ThumbnailLoader;

/**
 * The file chooser of the feedback page: the pictures and videos of the phone in a grid, newest
 * first. A tap selects or unselects an item, at most 9 in all. "Done" hands the selection to the
 * feedback page through the shared ThumbnailLoader (pendingItems, released) and closes.
 */
public class LocalAlbumDetail extends BaseActivity {
    private static final String TAG = LocalAlbumDetail.class.getSimpleName();

    /**
     * The attachment limit of the feedback page.
     */
    private static final int MAX_SELECT = 9;

    private static final String[] VIDEO_PROJECTION = {
        "_id", "bucket_display_name", "datetaken", "_data"
    };

    private final List<ThumbnailLoader.MediaItem> items = new ArrayList<>();

    private final List<ThumbnailLoader.MediaItem> selected = new ArrayList<>(MAX_SELECT);

    private AlbumAdapter adapter;

    private TextView countText;

    private Handler mainHandler;

    /**
     * Told when the album items are loaded.
     */
    public interface Callback {
        void onLoaded(List<ThumbnailLoader.MediaItem> list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayout(this, "feedback_album_detail"));
        mainHandler = new Handler(Looper.getMainLooper());
        GridView gridView = (GridView) findViewById(ResourceUtil.getId(this, "album_grid"));
        countText = (TextView) findViewById(ResourceUtil.getId(this, "album_select_count"));
        adapter = new AlbumAdapter(this);
        gridView.setAdapter(adapter);
        findViewById(ResourceUtil.getId(this, "album_finish")).setOnClickListener(view -> handleClick(this));
        findViewById(ResourceUtil.getId(this, "album_back")).setOnClickListener(view -> finish());

        // Items chosen earlier on the feedback page start selected.
        ThumbnailLoader loader = ThumbnailLoader.getInstance(this);
        selected.addAll(loader.pendingItems);
        updateCount();
        TaskExecutor.execute(() -> runDetailTask(this));
    }

    private void updateCount() {
        countText.setText(selected.size() + "/" + MAX_SELECT);
    }

    /**
     * Loads the phone's pictures and videos; the result comes back in onItemsLoaded.
     */
    public static void runDetailTask(LocalAlbumDetail detail) {
        loadAlbumDetail(detail, list -> detail.mainHandler.post(() -> detail.showItems(list)));
    }

    /**
     * Queries the media store through the shared ThumbnailLoader and hands the sorted items to
     * the callback.
     */
    public static void loadAlbumDetail(LocalAlbumDetail detail, Callback callback) {
        detail.loadCallback = callback;
        new LoaderTask(ThumbnailLoader.getInstance(detail), new AlbumSelectionListener(detail), VIDEO_PROJECTION).run();
    }

    private Callback loadCallback;

    /**
     * The loaded album items, in the order the loader sorted them.
     */
    public static void onItemsLoaded(LocalAlbumDetail detail, List<ThumbnailLoader.MediaItem> list) {
        AppLogger.infoFormatted(TAG, "album items %{public}d", list == null ? 0 : list.size());
        if (detail.loadCallback != null) {
            detail.loadCallback.onLoaded(list == null ? new ArrayList<>() : list);
        }
    }

    private void showItems(List<ThumbnailLoader.MediaItem> list) {
        items.clear();
        items.addAll(list);
        for (ThumbnailLoader.MediaItem item : items) {
            item.selected = selected.contains(item);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * "Done": the selection replaces the loader's pending items and is marked released, so the
     * feedback page applies it once in onActivityResult.
     */
    public static void handleClick(LocalAlbumDetail detail) {
        ThumbnailLoader loader = ThumbnailLoader.getInstance(detail);
        loader.pendingItems.clear();
        loader.pendingItems.addAll(detail.selected);
        loader.pendingCount = detail.selected.size();
        loader.released = true;
        detail.setResult(RESULT_OK);
        detail.finish();
    }

    /**
     * Grid of the album items with their selection marks.
     */
    public static final class AlbumAdapter extends BaseAdapter {
        private final LocalAlbumDetail detail;

        AlbumAdapter(LocalAlbumDetail detail) {
            this.detail = detail;
        }

        /**
         * Selects or unselects the item at position. A tenth item is refused with a toast.
         */
        public static void onItemClick(AlbumAdapter adapter, int position) {
            LocalAlbumDetail detail = adapter.detail;
            if (position < 0 || position >= detail.items.size()) {
                return;
            }
            ThumbnailLoader.MediaItem item = detail.items.get(position);
            if (detail.selected.contains(item)) {
                detail.selected.remove(item);
                item.selected = false;
            } else if (detail.selected.size() >= MAX_SELECT) {
                app.core.FeedbackZipUtils.showToast(detail, String.format(
                    detail.getString(ResourceUtil.getString(detail, "feedback_add_image_new")), MAX_SELECT));
                return;
            } else {
                detail.selected.add(item);
                item.selected = true;
            }
            detail.updateCount();
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return detail.items.size();
        }

        @Override
        public Object getItem(int position) {
            return detail.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = detail;
            View view = convertView;
            if (view == null) {
                view = View.inflate(context, ResourceUtil.getLayout(context, "feedback_album_item"), null);
            }
            ImageView image = view.findViewById(ResourceUtil.getId(context, "album_item_image"));
            View check = view.findViewById(ResourceUtil.getId(context, "album_item_check"));
            ThumbnailLoader.MediaItem item = detail.items.get(position);
            ThumbnailLoader loader = ThumbnailLoader.getInstance(context);
            if (item.fileType == ThumbnailLoader.FileType.FILE_TYPE_IMAGE) {
                image.setTag(item.uriString);
                Bitmap bitmap = loader.decodeThumbnail(item.uriString, 96, 96);
                image.setImageBitmap(bitmap);
            } else {
                image.setTag(item.uriString);
                loader.loadThumbnail(image, item.filePath, 1, item.uriString, false);
            }
            check.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
            final AlbumAdapter self = this;
            final int index = position;
            view.setOnClickListener(clicked -> onItemClick(self, index));
            return view;
        }
    }
}

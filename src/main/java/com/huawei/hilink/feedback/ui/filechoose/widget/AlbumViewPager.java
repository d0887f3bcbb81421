/*
 * A ViewPager that shows a list of media items one page per item, and stops taking swipes while
 * the image on a page is being dragged. Each MatrixImageView page gets this pager as its moving
 * listener and calls lockTouch and unlockTouch, which toggle touchLocked; onInterceptTouchEvent
 * reads that flag. The inner ImagePagerAdapter inflates a page per position, sets an image URI
 * directly for image items, and asks ThumbnailLoader for a thumbnail otherwise.
 * setOnSingleTapListener must run before pages are built, since the listener is only read when a
 * page is instantiated.
 */
package com.huawei.hilink.feedback.ui.filechoose.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import app.core.ResourceUtil;
import app.core.ThumbnailLoader;

public class AlbumViewPager extends ViewPager implements MatrixImageView.OnMovingListener {
    /**
     * Set by lockTouch and cleared by unlockTouch; while true, every event goes to the child view
     * instead of paging.
     */
    private boolean touchLocked = false;
    private MatrixImageView.OnSingleTapListener singleTapListener;
    private Activity activity;
    private Context context;

    public AlbumViewPager(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }

        // While an image is being moved, the pager must not steal the gesture.
        if (touchLocked) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * A null argument is ignored, so any earlier activity stays in place.
     */
    public void setActivity(Activity activity) {
        if (activity == null) {
            return;
        }

        this.activity = activity;
    }

    @Override
    public final void lockTouch() {
        touchLocked = true;
    }

    @Override
    public final void unlockTouch() {
        touchLocked = false;
    }

    /**
     * A null listener is ignored, so an earlier listener cannot be cleared this way.
     */
    public void setOnSingleTapListener(MatrixImageView.OnSingleTapListener singleTapListener) {
        if (singleTapListener == null) {
            return;
        }

        this.singleTapListener = singleTapListener;
    }

    public final class ImagePagerAdapter extends PagerAdapter {
        private List<ThumbnailLoader.MediaItem> items;

        /**
         * With a null list, items stays null and getCount returns 0, so the pager shows no pages.
         */
        public ImagePagerAdapter(List<ThumbnailLoader.MediaItem> items) {
            if (items == null) {
                return;
            }

            this.items = items;
        }

        @Override
        public final int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            View item = View.inflate(getContext(), ResourceUtil.getLayout(context, "item_album_pager"), null);
            // With a null container or a negative position, the inflated view is returned without
            // being added, so destroyItem later removes nothing.
            if (container == null || position < 0 || item == null) {
                return item;
            }

            container.addView(item);
            MatrixImageView imageView = item.findViewById(ResourceUtil.getId(context, "image"));

            // A position past the end of the list yields no item, so the page stays added but
            // blank, with no listeners attached.
            ThumbnailLoader.MediaItem mediaItem =
                    (items != null && items.size() > position) ? items.get(position) : null;
            String uri = (mediaItem != null) ? mediaItem.uriString : null;

            if (mediaItem == null || TextUtils.isEmpty(uri)) {
                return item;
            }

            if (mediaItem.fileType == ThumbnailLoader.FileType.FILE_TYPE_IMAGE) {
                imageView.setImageURI(Uri.parse(uri));
            } else {
                // The tag holds the item's URI before the loader is asked for a thumbnail at the
                // item's file path.
                if (context != null) {
                    imageView.setTag(uri);

                    ThumbnailLoader.getInstance(context).
                            loadThumbnail(imageView, mediaItem.filePath, 2,
                                    mediaItem.uriString, false);
                }
            }

            imageView.setVisibility(View.VISIBLE);
            imageView.setOnMovingListener(AlbumViewPager.this);
            imageView.setOnSingleTapListener(singleTapListener);

            ImageView videoPlayIcon = item.findViewById(ResourceUtil.getId(context, "item_iv_video_play_icon"));
            // The play icon shows only for video items and is brought to the front so it draws
            // above the image.
            if (mediaItem.fileType == ThumbnailLoader.FileType.FILE_TYPE_VIDEO) {
                videoPlayIcon.setVisibility(View.VISIBLE);
                videoPlayIcon.bringToFront();
            } else {
                videoPlayIcon.setVisibility(View.GONE);
            }
            return item;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            if (container == null) {
                return;
            }

            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public final int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, so changes to the list
            // appear.
            return POSITION_NONE;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so an identity
            // check is enough.
            return view != null && object != null && view == object;
        }
    }
}

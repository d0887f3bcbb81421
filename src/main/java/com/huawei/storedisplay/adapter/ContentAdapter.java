/*
 * Backs a ViewPager carousel of song cards: a non-empty ContentInfosBean list is exposed as a
 * fixed 10000 pages, each showing the item at page modulo list size, and a first load of data
 * centres the pager on a page that maps to item 0. Setters replace the list, change per-item play
 * status and length, pass the list to CarouselLocalImpl.saveOrUpdateStoreMusicList, and call
 * notifyDataSetChanged, which rebuilds every live card because getItemPosition returns
 * POSITION_NONE; some also scroll forward to a target item. Live card views are kept in mViews by
 * pager position, and the page stored by setPageSelectedPosition is the one whose seek bar all
 * progress code touches. A one-second ticker, mRunnable, advances the shared mSongLenth for the
 * song in mMusicId and writes it into the bean and the list. updateProgress resyncs that value
 * from outside reports, and seek-bar drags send a new position through the presenter.
 */
package com.huawei.storedisplay.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.huawei.storedisplay.R;
import com.huawei.storedisplay.StoreDisplayPresenter;
import com.huawei.storedisplay.bean.CarouselLocalImpl;
import com.huawei.storedisplay.bean.ContentInfosBean;
import com.huawei.storedisplay.imageloader.ImageCache;
import com.huawei.storedisplay.utils.AnimationUtils;
import com.huawei.storedisplay.utils.UtilCollection;
import com.huawei.storedisplay.view.SlimSeekBar;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import app.core.AppLogger;

/**
 * 歌曲列表适配器
 */
public class ContentAdapter extends PagerAdapter {
    static final String TAG = ContentAdapter.class.getSimpleName();

    /**
     * Divides getCount by 2.0 so Math.round gives the middle page: 10000 / 2.0 rounds to 5000.
     */
    private static final float HALF_DIVIDER = 2.0f; // 一半

    /**
     * Backing song list; null or empty makes getCount return 0. Setters that take a list keep the
     * caller's reference, so the in-place set(i, ...) calls below also change the caller's list.
     */
    private List<ContentInfosBean> mContentDataLists;

    /**
     * Cleared by the first setter that centres the pager; while it is still set, scrollCardItem
     * does nothing. Volatile so a write on one thread is seen by others.
     */
    private volatile boolean mIsFirstRender = true;

    /**
     * Minutes and seconds only; formatDate applies it in UTC to a millisecond count.
     */
    private String mPattern = "mm:ss";

    /**
     * Live card views keyed by pager position (0 to 9999), not by item index; filled in
     * instantiateItem, emptied in destroyItem, read through getCardViewAt.
     */
    private final ConcurrentHashMap<Integer, RelativeLayout> mViews = new ConcurrentHashMap<>();

    private Context mContext;

    /**
     * Content id to bundled cover drawable, filled once in initImgLogo.
     */
    private HashMap<String, Integer> mImgHashMaps = new HashMap<>();

    /**
     * Content id to fallback author text, used when the bean itself has no author.
     */
    private HashMap<String, String> mAuthorHashMaps = new HashMap<>();

    /**
     * Content id to a duration string in seconds, the fallback that getTotalSecondString parses
     * when the bean's own total is empty, zero or unreadable.
     */
    private HashMap<String, String> mEndTimeMaps = new HashMap<>();

    /**
     * Only the exact value "offline" switches cards to the offline look in updateUiData; any other
     * value shows the normal play-button state.
     */
    private String mDeviceStatus = "online";

    /**
     * Ticker position in milliseconds, shared by all cards; advanced by mRunnable, reset by
     * setPlayingMusicId, and overwritten by updateProgress, drag ends and card binding.
     */
    int mSongLenth = 0;

    /**
     * Id of the song the ticker may advance; an empty string means none, and mRunnable stops when
     * the selected card shows a different id.
     */
    private String mMusicId = "";

    private CarouselClickLister mClickLister;

    /**
     * Pager position, not item index, of the selected page; every lookup of the current card goes
     * through getCardViewAt with this value.
     */
    private int mPageSelectedPosition;

    /**
     * Set by scrollCardItem and cleared by the next setPageSelectedPosition that lands on a
     * status-1 item.
     */
    private boolean mIsScrolled = false;

    StoreDisplayPresenter mStoreDisplayPresenter;

    /**
     * Epoch milliseconds of the last click or accepted drag end; updateProgress ignores reports
     * for 3000 ms after it and the drag-end handler ignores repeats within 1000 ms.
     */
    long mClickTime = 0;

    /**
     * Main-thread handler used to start the wave animations on a later message rather than inside
     * the binding call.
     */
    private Handler mHander = new Handler(Looper.getMainLooper());

    // 隐藏进度条的拖动点和时间
    Runnable mCloseSeekRunnable = () -> {
        // Posted 10 seconds after a drag ends; it acts on whichever card is selected when it
        // fires, hiding both time labels and making the thumb fully transparent.
        RelativeLayout rl = getCardViewAt(getPageSelectedPosition()); // 获取layout控件
        SeekBar seekBar = (SeekBar) rl.findViewById(R.id.audition_seekbar);
        TextView textViewStartTime = (TextView) rl.findViewById(R.id.start_time);
        TextView textViewEndTime = (TextView) rl.findViewById(R.id.end_time);
        textViewStartTime.setVisibility(View.INVISIBLE);
        textViewEndTime.setVisibility(View.INVISIBLE);
        seekBar.getThumb().setAlpha(0);
    };

    /**
     * One-second progress ticker for the selected card. It stops unless the card's song matches
     * mMusicId; past the song's end it resets; otherwise it adds 1000 ms, updates label, bar, bean
     * length and saved list, and reposts itself only while the item's status is 1. Example with a
     * 215000 ms song: at 215000 it advances to 216000, and the next tick finds 216000 > 215000 and
     * resets to 0.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            RelativeLayout rl = getCardViewAt(getPageSelectedPosition()); // 获取layout控件
            if (rl == null) {
                return;
            }
            SeekBar seekBar = (SeekBar) rl.findViewById(R.id.audition_seekbar);
            TextView textViewStartTime = (TextView) rl.findViewById(R.id.start_time);
            // The tag is the bean bound to this card in setSeekBar; it tells which song the card
            // currently shows.
            Object objectTag = seekBar.getTag();
            if (!(objectTag instanceof ContentInfosBean)) {
                AppLogger.infoLog(TAG, "runnable seek bar invalid");
                return;
            }
            ContentInfosBean contentInfosBean = (ContentInfosBean) objectTag;
            // A card showing another song: at status 3 its label and bar are zeroed, at any other
            // status they are left as they are; either way the ticker stops.
            if (!mMusicId.equals(contentInfosBean.getCpContentId())) {
                if (contentInfosBean.getLocalPlayStatus() != 3) {
                    AppLogger.warnLog(TAG, "seekbar is invaild");
                    seekBar.removeCallbacks(mRunnable);
                    return;
                }
                textViewStartTime.setText(formatDate(0));
                seekBar.setProgress(0);
                seekBar.removeCallbacks(mRunnable);
                return;
            }
            // Strictly greater, so one tick beyond the total is shown before the reset clears
            // mMusicId and mSongLenth and saves length 0 into the list.
            if (mSongLenth > getTotalSecondString(contentInfosBean)) {
                mMusicId = "";
                mSongLenth = 0;
                contentInfosBean.setLength(0);
                seekBar.setProgress(0);
                textViewStartTime.setText(formatDate(0));
                saveToList(contentInfosBean);
                seekBar.removeCallbacks(mRunnable);
                return;
            }
            mSongLenth = mSongLenth + 1000;
            textViewStartTime.setText(formatDate(mSongLenth));
            seekBar.setProgress(mSongLenth);
            contentInfosBean.setLength(mSongLenth);
            saveToList(contentInfosBean);
            // Removing before posting keeps one pending tick instead of stacking several.
            if (contentInfosBean.getLocalPlayStatus() == 1) {
                seekBar.removeCallbacks(mRunnable);
                seekBar.postDelayed(mRunnable, 1000);
            } else {
                seekBar.removeCallbacks(mRunnable);
            }
        }
    };

    /**
     * Replaces every list entry whose content id equals the bean's id and saves the whole list
     * after each replacement; with no matching id nothing is saved.
     */
    private void saveToList(ContentInfosBean contentInfosBean) {
        if (!UtilCollection.isEmpty(mContentDataLists) || !TextUtils.isEmpty(contentInfosBean.getCpContentId())) {
            for (int i = 0; i < mContentDataLists.size(); i++) {
                if (contentInfosBean.getCpContentId().equals(mContentDataLists.get(i).getCpContentId())) {
                    mContentDataLists.set(i, contentInfosBean);
                    CarouselLocalImpl.saveOrUpdateStoreMusicList(mContext, mContentDataLists);
                }
            }
        }
    }

    /**
     * With a null context initImgLogo is skipped, so the lookup maps stay empty and no bundled
     * cover, author or fallback duration is found.
     */
    public ContentAdapter(Context context) {
        if (context == null) {
            AppLogger.warnLog(TAG, "context is empty");
            return;
        }
        this.mContext = context;
        initImgLogo();
    }

    /**
     * Needed before cards bind: getTotalSecondString calls getSingleSong on it when a duration
     * resolves to zero, and drag ends on a playing item report through sendPlayData.
     */
    public void setPresenter(StoreDisplayPresenter storeDisplayPresenter) {
        this.mStoreDisplayPresenter = storeDisplayPresenter;
    }

    /**
     * Applies a status reported for the song dataId and scrolls to it. The matching item takes
     * onClickData as its status unless that is -1, and status 0 also stores playLength as its
     * length; every other item at status 1 moves to status 3, so only the target can stay at 1.
     * Each change saves the whole list. If dataId matches nothing, the scroll target stays item 0.
     */
    public void setDataByScroll(List<ContentInfosBean> datas, ViewPager containerView,
                                String dataId, int onClickData, int playLength) {
        AppLogger.infoLog(TAG, "get cache success set data by scoll");
        if (containerView == null) {
            AppLogger.warnLog(TAG, "setDataByScroll viewPager is null");
            return;
        }
        if (UtilCollection.isEmpty(datas)) {
            AppLogger.infoLog(TAG, "music data is empty");
            return;
        }
        this.mContentDataLists = datas;
        if (mIsFirstRender && getCount() > 0 && !UtilCollection.isEmpty(mContentDataLists)) {
            mIsFirstRender = false;
            // Centring on first render: 5000 minus 5000 % size is a multiple of the size, which is
            // item 0; with 3 items, 5000 - 2 = 4998.
            int currentItem = Math.round(getCount() / HALF_DIVIDER);
            containerView.setCurrentItem(currentItem - currentItem % mContentDataLists.size());
        }
        int position = 0;
        for (int i = 0; i < mContentDataLists.size(); i++) {
            ContentInfosBean contentInfosBean = mContentDataLists.get(i);
            // Null beans and beans without an id are skipped and never become the scroll target.
            if (contentInfosBean == null || TextUtils.isEmpty(contentInfosBean.getCpContentId())) {
                AppLogger.infoLog(TAG, "music id empty");
                continue;
            }
            if (!TextUtils.isEmpty(dataId) && contentInfosBean.getCpContentId().equals(dataId)) {
                if (onClickData != -1) {
                    contentInfosBean.setLocalPlayStatus(onClickData);
                    if (onClickData == 0) {
                        contentInfosBean.setLength(playLength);
                    }
                    mContentDataLists.set(i, contentInfosBean);
                    CarouselLocalImpl.saveOrUpdateStoreMusicList(mContext, mContentDataLists);
                }
                position = i;
            } else {
                if (contentInfosBean.getLocalPlayStatus() == 1) {
                    contentInfosBean.setLocalPlayStatus(3);
                    mContentDataLists.set(i, contentInfosBean);
                    CarouselLocalImpl.saveOrUpdateStoreMusicList(mContext, mContentDataLists);
                }
            }
        }
        AppLogger.infoLog(TAG, "set data by scroll notify");
        notifyDataSetChanged();
        // A first call has already cleared mIsFirstRender above, so the scroll runs even on first
        // load.
        if (!UtilCollection.isEmpty(mContentDataLists) && getCount() > 0) {
            scrollCardItem(containerView, position);
        }
    }

    // 防止反复调用
    public void setClickTime(long currClickTime) {
        // Read by updateProgress with a 3000 ms window and by the drag-end handler with a 1000 ms
        // window.
        this.mClickTime = currClickTime;
    }

    /**
     * 定位歌曲列表
     */
    public void setDataListByPosition(List<ContentInfosBean> datas, ViewPager containerView) {
        // Scrolls to the first item at status 1, the one marked as playing; without one it only
        // rebuilds the cards. Unlike the other setters it does not centre on first render, so
        // while mIsFirstRender is still set the scroll does nothing.
        if (containerView == null) {
            AppLogger.warnLog(TAG, "viewPager is null");
            return;
        }
        if (UtilCollection.isEmpty(datas)) {
            AppLogger.infoLog(TAG, "music data is empty");
            return;
        }
        this.mContentDataLists = datas;
        int position = -1;
        for (int i = 0; i < mContentDataLists.size(); i++) {
            ContentInfosBean contentInfosBean = mContentDataLists.get(i);
            if (contentInfosBean == null || TextUtils.isEmpty(contentInfosBean.getCpContentId())) {
                AppLogger.infoLog(TAG, "music id is empty");
                continue;
            }
            if (contentInfosBean.getLocalPlayStatus() == 1) {
                position = i;
                break;
            }// 当前在播放中
        }
        if (position == -1) {
            notifyDataSetChanged();
            return;
        }
        AppLogger.infoLog(TAG, "data list by position notify");
        notifyDataSetChanged();
        if (!UtilCollection.isEmpty(mContentDataLists) && getCount() > 0) {
            scrollCardItem(containerView, position); // 整个消息体列表滑动
        }
    }

    /**
     * Moves forward by the number of items from the selected item to item i, never backward. The
     * pager's current page is the starting point, while the distance is worked out from
     * mPageSelectedPosition, so the two are expected to agree.
     */
    private void scrollCardItem(@NonNull ViewPager containerView, @NonNull int i) {
        if (mIsFirstRender) {
            return;
        }
        // Consumed by setPageSelectedPosition, which clears it when the newly selected item is at
        // status 1.
        mIsScrolled = true;
        // selected % n lies in 0..n-1 and i + n in n..2n-1, so the absolute difference is i + n -
        // selected % n and the final modulo gives the forward distance 0..n-1. Example with 5
        // items, selected page 5002 (item 2) and i = 0: |2 - 5| % 5 = 3, stepping through items 3,
        // 4, 0; i equal to the selected item gives 0 and no move.
        int selectedItem = getPageSelectedPosition();
        // 防止下标越界
        int itemPosition = Math.abs((UtilCollection.isEmpty(mContentDataLists) ? 0
                : selectedItem % mContentDataLists.size()) - (i + mContentDataLists.size()))
                % mContentDataLists.size();
        AppLogger.infoLog(TAG, "differenceIndex", itemPosition);
        // Passing true animates the move across itemPosition pages.
        containerView.setCurrentItem(containerView.getCurrentItem() + itemPosition, true);
    }

    /**
     * Nothing changes unless both lists are non-empty and the pager is given; datas then becomes
     * the adapter's list, followed by first-render centring and a full rebuild.
     */
    public void setDataListItem(List<ContentInfosBean> datas, List<ContentInfosBean> backupdatas,
                                @NonNull ViewPager containerView) {
        if (UtilCollection.isEmpty(backupdatas) || UtilCollection.isEmpty(datas) || containerView == null) {
            AppLogger.warnLog(TAG, "data is not change");
            return;
        }
        this.mContentDataLists = datas;
        if (mIsFirstRender && getCount() > 0 && !UtilCollection.isEmpty(mContentDataLists)) {
            mIsFirstRender = false;
            int currentItem = Math.round(getCount() / HALF_DIVIDER);
            containerView.setCurrentItem(currentItem - currentItem % mContentDataLists.size());
        }
        AppLogger.infoLog(TAG, "data is changed notify");
        notifyDataSetChanged();
    }

    /**
     * Same guard and effect as setDataListItem, with displayDatas in the place of the second list.
     */
    public void setDataListChange(List<ContentInfosBean> datas, List<ContentInfosBean> displayDatas,
                                  @NonNull ViewPager containerView) {
        if (UtilCollection.isEmpty(displayDatas) || UtilCollection.isEmpty(datas) || containerView == null) {
            AppLogger.warnLog(TAG, "show data is empty");
            return;
        }
        AppLogger.infoLog(TAG, "end Side Data Report set data is changed"); // 终端侧数据上报设置数据改变
        this.mContentDataLists = datas;
        // 首次渲染的时候让卡片默认在中间位置
        if (mIsFirstRender && getCount() > 0 && !UtilCollection.isEmpty(mContentDataLists)) {
            mIsFirstRender = false;
            int currentItem = Math.round(getCount() / HALF_DIVIDER);
            containerView.setCurrentItem(currentItem - currentItem % mContentDataLists.size());
        }
        notifyDataSetChanged();
    }

    /**
     * Stores a bean carrying a fresh total for its song: the list entry with the same id is
     * replaced and saved, then the selected card's end label and bar maximum are set from it. A
     * total of "0" leaves the card as it is and a non-numeric total is logged; both return after
     * the save.
     */
    public void setTotalSeconds(ContentInfosBean contentInfosBeanDest) {
        if (mContext == null || UtilCollection.isEmpty(mContentDataLists)) {
            return;
        }
        if (contentInfosBeanDest == null || TextUtils.isEmpty(contentInfosBeanDest.getCpContentId())) {
            AppLogger.infoLog(TAG, "content is invalid");
            return;
        }
        for (int i = 0; i < mContentDataLists.size(); i++) {
            ContentInfosBean contentInfosBeanaSrc = mContentDataLists.get(i);
            if (contentInfosBeanDest.getCpContentId().equals(contentInfosBeanaSrc.getCpContentId())) {
                mContentDataLists.set(i, contentInfosBeanDest);
                CarouselLocalImpl.saveOrUpdateStoreMusicList(mContext, mContentDataLists);
                // Every path after the first match returns, so at most one entry is replaced.
                RelativeLayout rl = getCardViewAt(getPageSelectedPosition()); // 获取layout控件
                if (rl == null) {
                    return;
                }
                TextView textViewEndTime = (TextView) rl.findViewById(R.id.end_time);
                SeekBar seekBar = (SeekBar) rl.findViewById(R.id.audition_seekbar);
                if (contentInfosBeanDest.getCpContentId().equals(contentInfosBeanaSrc.getCpContentId())) {
                    try {
                        // The zero check reads the bean's raw seconds string; the label and
                        // maximum below use getTotalSecondString, which converts to milliseconds.
                        if (Integer.parseInt(contentInfosBeanDest.getTotalSeconds()) == 0) {
                            return;
                        }
                        textViewEndTime.setText(formatDate(getTotalSecondString(contentInfosBeanDest)));
                        seekBar.setMax(getTotalSecondString(contentInfosBeanDest));
                        return;
                    } catch (NumberFormatException e) {
                        AppLogger.errorLog(TAG, "legth invalid");
                        return;
                    }
                }
                break;
            }
        }
        // Reached only when no entry matched, so the list is saved unchanged.
        CarouselLocalImpl.saveOrUpdateStoreMusicList(mContext, mContentDataLists);
    }

    /**
     * Plain replacement: stores the list, centres on first render and rebuilds every card, with no
     * scroll to a playing item.
     */
    public void setDataList(List<ContentInfosBean> datas, @NonNull ViewPager containerView) {
        if (containerView == null) {
            AppLogger.warnLog(TAG, "viewPager is null");
            return;
        }
        if (UtilCollection.isEmpty(datas)) {
            AppLogger.warnLog(TAG, "show data is empty");
            return;
        }
        this.mContentDataLists = datas;
        if (mIsFirstRender && getCount() > 0 && !UtilCollection.isEmpty(mContentDataLists)) {
            mIsFirstRender = false;
            int currentItem = Math.round(getCount() / HALF_DIVIDER);
            containerView.setCurrentItem(currentItem - currentItem % mContentDataLists.size());
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds every card so the offline or online look is applied at once.
     */
    public void setDeviceStatus(String status) {
        this.mDeviceStatus = status;
        notifyDataSetChanged();
    }

    /**
     * Syncs the selected card with a progress report for musicId, in milliseconds. Reports are
     * dropped within 3000 ms of mClickTime, when no card is live at the selected position, when
     * the card shows another song, or when its item is at status 3.
     */
    public void updateProgress(@NonNull String musicId, int songLength, int playStatus) {
        if (UtilCollection.isEmpty(mContentDataLists)) {
            return;
        }
        if (System.currentTimeMillis() - mClickTime < 3000) {
            AppLogger.infoLog(TAG, "seek bar is clicked");
            return;
        }
        RelativeLayout rl = getCardViewAt(getPageSelectedPosition()); // 获取layout控件
        if (rl == null) {
            return;
        }
        SeekBar seekBar = (SeekBar) rl.findViewById(R.id.audition_seekbar);
        TextView textViewStartTime = (TextView) rl.findViewById(R.id.start_time);
        Object objectTag = seekBar.getTag();
        if (!(objectTag instanceof ContentInfosBean)) {
            AppLogger.infoLog(TAG, "updateProgress seek bar invalid");
            return;
        }
        ContentInfosBean contentInfosBean = (ContentInfosBean) objectTag;
        if (!TextUtils.isEmpty(musicId) && musicId.equals(contentInfosBean.getCpContentId())) {
            if (contentInfosBean.getLocalPlayStatus() == 3) {
                AppLogger.infoLog(TAG, "------cache complete progress------");
                return;
            }
            // 进度相差超过10秒时才同步
            if (Math.abs(seekBar.getProgress() - songLength) > 10000) {
                // Small drifts are left to the local ticker. Example: bar at 40000 and report
                // 55000 differ by 15000, so the bar jumps; a report of 45000 is ignored.
                // mSongLenth follows the jump so the next tick continues from it.
                mSongLenth = songLength;
                textViewStartTime.setText(formatDate(songLength));
                seekBar.setMax(getTotalSecondString(contentInfosBean));
                seekBar.setProgress(songLength);
            }
            // A status-1 report more than 3000 ms before the end makes this song the ticker's
            // target; closer to the end mMusicId is left unchanged.
            if (playStatus == 1 && Math.abs(getTotalSecondString(contentInfosBean) - songLength) > 3000) {
                mMusicId = musicId;
            }
        }
    }

    /**
     * Saves datas, then takes the adapter's list back from CarouselLocalImpl.getContentInfos.
     * There is no notifyDataSetChanged here, so visible cards keep their old binding until another
     * call rebuilds them.
     */
    public void updateList(@NonNull Context context, List<ContentInfosBean> datas) {
        if (UtilCollection.isEmpty(datas)) {
            AppLogger.warnLog(TAG, "update data is empty"); // 更新数据为空
            return;
        }
        CarouselLocalImpl.saveOrUpdateStoreMusicList(context, datas);
        mContentDataLists = CarouselLocalImpl.getContentInfos();
    }

    /**
     * One listener is kept; a later call replaces it. Each card's play-status image calls it with
     * the full list and the item index.
     */
    public void registerClickItemListener(CarouselClickLister clickLister) {
        mClickLister = clickLister;
    }

    /**
     * Fills the three lookup maps for five fixed content ids: a duration string in seconds for
     * getTotalSecondString, a cover drawable for setImageLogo and an author name for
     * setTitleAndAuthor. It runs only from the constructor and needs the context to read the
     * strings.
     */
    private void initImgLogo() {
        mEndTimeMaps.put("csj|FwavFCLOUDSERVICE000002000001", mContext.getResources().getString(R.string.painting_endtime));
        mEndTimeMaps.put("csj|FwavFCLOUDSERVICE000002000002", mContext.getResources().getString(R.string.they_endtime));
        mEndTimeMaps.put("csj|FwavFCLOUDSERVICE000002000003", mContext.getResources().getString(R.string.song_endtime));
        mEndTimeMaps.put("csj|FwavFCLOUDSERVICE000002000004", mContext.getResources().getString(R.string.winter_endtime));
        mEndTimeMaps.put("csj|FwavFCLOUDSERVICE000002000005", mContext.getResources().getString(R.string.mother_endtime));

        mImgHashMaps.put("csj|FwavFCLOUDSERVICE000002000001", R.drawable.painting_ic);
        mImgHashMaps.put("csj|FwavFCLOUDSERVICE000002000002", R.drawable.they_ic);
        mImgHashMaps.put("csj|FwavFCLOUDSERVICE000002000003", R.drawable.song_ic);
        mImgHashMaps.put("csj|FwavFCLOUDSERVICE000002000004", R.drawable.winter_ic);
        mImgHashMaps.put("csj|FwavFCLOUDSERVICE000002000005", R.drawable.mother_ic);

        mAuthorHashMaps.put("csj|FwavFCLOUDSERVICE000002000001", mContext.getResources().getString(R.string.painting_author));
        mAuthorHashMaps.put("csj|FwavFCLOUDSERVICE000002000002", mContext.getResources().getString(R.string.they_author));
        mAuthorHashMaps.put("csj|FwavFCLOUDSERVICE000002000003", mContext.getResources().getString(R.string.song_author));
        mAuthorHashMaps.put("csj|FwavFCLOUDSERVICE000002000004", mContext.getResources().getString(R.string.winter_author));
        mAuthorHashMaps.put("csj|FwavFCLOUDSERVICE000002000005", mContext.getResources().getString(R.string.mother_author));
    }

    /**
     * Binds pager position to item position % size, so page 5003 with 5 items shows item 3. The
     * ViewPager asks for pages only while getCount is nonzero, so the list is non-empty here.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        int dataPosition = position; // 卡片列表
        if (mContentDataLists.size() > 0) {
            dataPosition = position % mContentDataLists.size();
        }
        // A cached view for this position is reused only when it has no parent; otherwise a fresh
        // card is inflated and its ViewHolder is stored in the view tag.
        View view = getCardViewAt(position);
        ViewHolder viewHolder;
        if (view == null || view.getParent() != null) { // 不存在或者已经被加载
            view = View.inflate(container.getContext(), R.layout.item_image_over, null);
            if (!(view instanceof RelativeLayout)) { // 判断当前的控件是否是卡片
                return view;
            }
            view = (RelativeLayout) view;
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            Object viewTag = view.getTag();
            if (viewTag instanceof ViewHolder) {
                viewHolder = (ViewHolder) viewTag;
            } else {
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }
        }
        updateUiData(dataPosition, viewHolder);
        // Captured per card so the click reports the item index, not the pager position.
        final int clickPosition = dataPosition;
        viewHolder.mImageViewPlayStatus.setOnClickListener(itemView -> {
            if (mClickLister != null) {
                mClickLister.itemClick(mContentDataLists, clickPosition);
            }
        });
        // The view itself is returned as the page key, which isViewFromObject compares by
        // identity.
        container.addView(view);
        // Registered under the pager position so getCardViewAt(getPageSelectedPosition()) finds
        // this card; every new card then starts scaled to 72% in both axes.
        mViews.put(position, (RelativeLayout) view);
        ((RelativeLayout) view).setScaleY(0.72f);
        ((RelativeLayout) view).setScaleX(0.72f);
        return view;
    }

    /**
     * Marks musicId as the ticker target. With seekSetting the shared position restarts at 0: each
     * list entry with this id gets length 0 in memory, not saved here, and if the selected card
     * shows this song its label and bar are zeroed. Without seekSetting only mMusicId changes.
     */
    public void setPlayingMusicId(String musicId, boolean seekSetting) {
        mMusicId = musicId;
        if (seekSetting) {
            mSongLenth = 0;
            if (UtilCollection.isEmpty(mContentDataLists) || TextUtils.isEmpty(musicId)) {
                AppLogger.infoLog(TAG, "set playing music list is empty");
                return;
            }
            for (int i = 0; i < mContentDataLists.size(); i++) {
                ContentInfosBean contentInfosBean = mContentDataLists.get(i);
                if (musicId.equals(contentInfosBean.getCpContentId())) {
                    contentInfosBean.setLength(0);
                    mContentDataLists.set(i, contentInfosBean);
                }
            }
            RelativeLayout rl = getCardViewAt(getPageSelectedPosition()); // 获取layout控件
            if (rl == null) {
                return;
            }
            SeekBar seekBar = (SeekBar) rl.findViewById(R.id.audition_seekbar);
            TextView textViewStartTime = (TextView) rl.findViewById(R.id.start_time);
            Object objTag = seekBar.getTag();
            if (!(objTag instanceof ContentInfosBean)) {
                AppLogger.infoLog(TAG, "seek bar invalid");
                return;
            }
            if (musicId.equals(((ContentInfosBean) objTag).getCpContentId())) {
                textViewStartTime.setText(formatDate(0));
                seekBar.setProgress(0);
                return;
            }
        }
        AppLogger.infoLog(TAG, "select::::");
    }

    /**
     * Takes a pager position. The item at position % size is loaded into the selected card's bar:
     * maximum from its duration, progress and start label from its saved length. For a status-1
     * item the song becomes the ticker target and the ticker restarts after 1000 ms. Example with
     * 5 items: position 5007 selects item 2.
     */
    public void setPageSelectedPosition(int selectePosition) {
        this.mPageSelectedPosition = selectePosition;
        if (UtilCollection.isEmpty(mContentDataLists)) {
            AppLogger.infoLog(TAG, "set page select list is empty");
            return;
        }
        if (mContentDataLists.size() == 0) {
            AppLogger.infoLog(TAG, "content data size invalid");
            return;
        }
        int pos = mPageSelectedPosition % mContentDataLists.size(); // 获取当前选中的卡片位置
        if (pos >= mContentDataLists.size()) {
            AppLogger.infoLog(TAG, "position is invalid");
            return;
        }
        ContentInfosBean contentInfosBean = mContentDataLists.get(pos);
        if (contentInfosBean == null) {
            AppLogger.infoLog(TAG, "content is empty");
            return;
        }
        // Returns before any bar update, so a status-3 card keeps what its binding showed.
        if (contentInfosBean.getLocalPlayStatus() == 3) {
            AppLogger.infoLog(TAG, "select play status is invaild");
            return;
        }

        // The page has to be instantiated already; a null view skips both the bar update and the
        // ticker restart.
        RelativeLayout rl = getCardViewAt(getPageSelectedPosition()); // 获取layout控件
        if (rl == null) {
            return;
        }
        SeekBar seekBar = (SeekBar) rl.findViewById(R.id.audition_seekbar);
        TextView textViewStartTime = (TextView) rl.findViewById(R.id.start_time);
        // Maximum before progress: the bar clamps progress to its current maximum, so the reverse
        // order could cut the saved length short.
        seekBar.setMax(getTotalSecondString(contentInfosBean));
        seekBar.setProgress(contentInfosBean.getLength());
        textViewStartTime.setText(formatDate(contentInfosBean.getLength()));
        if (contentInfosBean.getLocalPlayStatus() == 1) {
            AppLogger.infoLog(TAG, "--date is changed-------");
            mMusicId = contentInfosBean.getCpContentId();
            // Clears the flag set by scrollCardItem once the scrolled-to item turns out to be at
            // status 1.
            if (!mIsScrolled) {
                AppLogger.infoLog("","");
            } else {
                mIsScrolled = false;
            }
            seekBar.removeCallbacks(mRunnable);
            seekBar.postDelayed(mRunnable, 1000);
        }

        AppLogger.infoLog(TAG, "pageSelected");
    }

    public int getPageSelectedPosition() {
        return mPageSelectedPosition;
    }

    /**
     * Binds one item to one card: cover, text and seek-bar data, then either the offline look or
     * the play-button state, and last the seek-bar listeners. An index past the list end or a null
     * bean leaves the card unbound.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void updateUiData(int position, @NonNull ViewHolder viewHolder) {
        if (UtilCollection.isEmpty(mContentDataLists) || position >= mContentDataLists.size()) {
            AppLogger.infoLog(TAG, "position is illegal");
            return;
        }
        ContentInfosBean contentInfosBean = mContentDataLists.get(position);
        if (contentInfosBean == null) {
            AppLogger.warnLog(TAG, "update ui data is empty");
            return;
        }
        setImageLogo(viewHolder, contentInfosBean); // 设置封面图资源
        setTitleAndAuthor(viewHolder, contentInfosBean); // 设置歌曲名称和作者信息
        setSeekBar(viewHolder, contentInfosBean);
        // Offline overrides the status: the refresh icon shows, the waves, overlay and cache label
        // are hidden, and no ticker restart is scheduled from this bind.
        if ("offline".equals(mDeviceStatus)) {
            viewHolder.mImageViewRefresh.setImageResource(R.drawable.ic_ref);
            viewHolder.mWaterWave.setVisibility(View.INVISIBLE);
            viewHolder.mWaterWaveReverse.setVisibility(View.INVISIBLE);
            viewHolder.mImageViewMongolian.setVisibility(View.INVISIBLE);
            viewHolder.mCacheTextView.setVisibility(View.GONE);
        } else {
            // 更新播放按钮的状态
            setPlayButtonStatus(viewHolder, contentInfosBean);
        }
        setSeekBar(viewHolder);
    }

    // 设置断点进度条
    private void setSeekBar(@NonNull ViewHolder viewHolder, ContentInfosBean contentInfosBean) {
        // The bean goes into the bar's tag; mRunnable, updateProgress and the drag handler read it
        // back to learn which song the card shows.
        viewHolder.mTextViewEndTime.setText(formatDate(getTotalSecondString(contentInfosBean)));
        viewHolder.mSeekBar.setTag(contentInfosBean);
        // Statuses 1 and 0 show the saved length on an interactive bar, then status 0 is made
        // unclickable and disabled while staying focusable. Any other status, or a duration of 0,
        // gets an empty disabled bar.
        if (getTotalSecondString(contentInfosBean) > 0) {
            if (contentInfosBean.getLocalPlayStatus() == 1 || contentInfosBean.getLocalPlayStatus() == 0) {
                AppLogger.infoLog(TAG, "length----------------->" + contentInfosBean.getLength());
                // Rendering a playing or status-0 card also loads its saved position into the
                // shared ticker value, unless another song is the ticker's target.
                if (TextUtils.isEmpty(mMusicId) || mMusicId.equals(contentInfosBean.getCpContentId())) {
                    mSongLenth = contentInfosBean.getLength();
                }
                viewHolder.mTextViewStartTime.setText(formatDate(contentInfosBean.getLength()));
                // Maximum is set before progress so the saved length is not clamped to the
                // previous maximum.
                viewHolder.mSeekBar.setMax(getTotalSecondString(contentInfosBean));
                viewHolder.mSeekBar.setProgress(contentInfosBean.getLength());
                viewHolder.mSeekBar.setClickable(true);
                viewHolder.mSeekBar.setEnabled(true);
                viewHolder.mSeekBar.setFocusable(true);
            } else {
                viewHolder.mSeekBar.setProgress(0);
                viewHolder.mSeekBar.setClickable(false);
                viewHolder.mSeekBar.setEnabled(false);
                viewHolder.mSeekBar.setFocusable(false);
            }
            if (contentInfosBean.getLocalPlayStatus() == 0) {
                viewHolder.mSeekBar.setClickable(false);
                viewHolder.mSeekBar.setEnabled(false);
            }
        } else {
            viewHolder.mSeekBar.setProgress(0);
            viewHolder.mSeekBar.setClickable(false);
            viewHolder.mSeekBar.setEnabled(false);
            viewHolder.mSeekBar.setFocusable(false);
        }
    }

    // 用来控制拖动条的监听
    private void setSeekBar(@NonNull ViewHolder viewHolder) {
        // A tap shows the thumb and both time labels; mCloseSeekRunnable hides them again 10 s
        // after a drag ends.
        viewHolder.mSeekBar.setOnClickListener(layoutProgressBar -> {
            viewHolder.mSeekBar.getThumb().setAlpha(255);
            viewHolder.mTextViewStartTime.setVisibility(View.VISIBLE);
            viewHolder.mTextViewEndTime.setVisibility(View.VISIBLE);
        });
        viewHolder.mSeekBar.getThumb().setAlpha(viewHolder.mSeekBar.getThumb().getAlpha());
        viewHolder.mTextViewStartTime.setVisibility(viewHolder.mTextViewStartTime.getVisibility());
        viewHolder.mTextViewEndTime.setVisibility(viewHolder.mTextViewEndTime.getVisibility());
        // Only the end of a drag acts; progress changes and drag starts are not forwarded.
        viewHolder.mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                AppLogger.infoLog(TAG, "onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Drag ends within 1000 ms of the last click or drag are dropped; an accepted one
                // refreshes mClickTime, which also blocks updateProgress for 3000 ms so a late
                // report cannot pull the bar back.
                if (System.currentTimeMillis() - mClickTime < 1000) {
                    return;
                }
                mClickTime = System.currentTimeMillis();
                viewHolder.mSeekBar.removeCallbacks(mCloseSeekRunnable); // 点击监听seekbar事件
                viewHolder.mSeekBar.postDelayed(mCloseSeekRunnable, 10000); // 10秒后关闭
                Object tag = viewHolder.mSeekBar.getTag();
                if (!(tag instanceof ContentInfosBean)) {
                    AppLogger.infoLog(TAG, "seek bar invalid");
                    return;
                }
                ContentInfosBean contentInfosBean = (ContentInfosBean) tag;
                // The new position goes into the tagged bean and the shared ticker value; the list
                // is not saved here.
                contentInfosBean.setLength(seekBar.getProgress());
                mSongLenth = seekBar.getProgress();
                // 获取当前选中歌曲的数据模型,更新进度
                if (mStoreDisplayPresenter == null) {
                    return;
                }
                // Only a status-1 item sends its new position; when the presenter reports no error
                // the ticker runs at once on this card, adding its first 1000 ms straight away.
                if (contentInfosBean.getLocalPlayStatus() == 1) {
                    mStoreDisplayPresenter.sendPlayData(contentInfosBean, (throwable, result) -> {
                        if (throwable == null) {
                            seekBar.removeCallbacks(mRunnable);
                            viewHolder.mSeekBar.post(mRunnable);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the item's duration in milliseconds. The bean's seconds string comes first, so "215"
     * gives 215000; if it is empty, zero or not a number, the string from mEndTimeMaps for the id
     * is used. An id missing from that map makes Integer.parseInt(null) throw
     * NumberFormatException, which is caught and leaves 0. When both give 0 the presenter is asked
     * for the single song and 0 is returned.
     */
    private int getTotalSecondString(ContentInfosBean contentInfosBean) {
        int networkMillis = 0;
        if (!TextUtils.isEmpty(contentInfosBean.getTotalSeconds())) {
            try {
                networkMillis = Integer.parseInt(contentInfosBean.getTotalSeconds()) * 1000;
            } catch (NumberFormatException e) {
                AppLogger.infoLog(TAG, "network ---------->  invalid");
            }
        }

        int localMillis = 0;
        if (networkMillis == 0) {
            try {
                if (mEndTimeMaps != null) {
                    localMillis = Integer.parseInt(mEndTimeMaps.get(contentInfosBean.getCpContentId())) * 1000;
                }
            } catch (NumberFormatException e) {
                AppLogger.infoLog(TAG, "number ---------->  invalid");
            }
        } else {
            localMillis = networkMillis;
        }
        if (localMillis == 0) {
            mStoreDisplayPresenter.getSingleSong(contentInfosBean);
        }
        return localMillis;
    }

    /**
     * Cover choice: a bundled drawable for a known id, otherwise a default cover drawable. With an
     * image URL that drawable is passed to ImageCache.loadImage along with the URL; without one it
     * is shown directly.
     */
    private void setImageLogo(@NonNull ViewHolder viewHolder, ContentInfosBean contentInfosBean) {
        if (mImgHashMaps == null) {
            AppLogger.infoLog(TAG, "img cache is empty");
            return;
        }
        Integer logoImgId = mImgHashMaps.get(contentInfosBean.getCpContentId());
        if (!TextUtils.isEmpty(contentInfosBean.getImgUrl())) {
            // An id not in the map gives null; a stored 0 is treated the same way.
            if (logoImgId == null || logoImgId == 0) {
                ImageCache.getInstance(mContext).loadImage(contentInfosBean.getImgUrl(), viewHolder.mAlbumImg, R.drawable.dream_it_possible_ic);
            } else {
                ImageCache.getInstance(mContext).loadImage(contentInfosBean.getImgUrl(), viewHolder.mAlbumImg, logoImgId);
            }
        } else {
            if (logoImgId == null || logoImgId == 0) {
                viewHolder.mAlbumImg.setImageResource(R.drawable.dream_it_possible_ic);
            } else {
                viewHolder.mAlbumImg.setImageResource(logoImgId);
            }
        }
    }

    /**
     * The title text is set at once but made visible only 2000 ms later. The author comes from the
     * bean, else from mAuthorHashMaps, and is removed from layout when neither has one.
     */
    private void setTitleAndAuthor(@NonNull ViewHolder viewHolder, ContentInfosBean data) {
        viewHolder.mTitle.setText(data.getContentName());
        viewHolder.mTitle.postDelayed(() -> viewHolder.mTitle.setVisibility(View.VISIBLE), 2000);
        if (TextUtils.isEmpty(data.getAuthor())) {
            String authorName = mAuthorHashMaps.get(data.getCpContentId());
            if (TextUtils.isEmpty(authorName)) {
                viewHolder.mAuthor.setVisibility(View.GONE);
            } else {
                viewHolder.mAuthor.setText(authorName);
                viewHolder.mAuthor.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.mAuthor.setText(data.getAuthor());
            viewHolder.mAuthor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps status to the button look: 1 shows the pause icon, fades in the overlay and starts both
     * wave animations with durations of 15000 and 8000 ms; 0 and 3 show the play icon and fade the
     * overlay and waves out; 2 and 4 show a loading icon with a 5000 ms animation and the cache
     * label; any other value only logs.
     */
    private void setPlayButtonStatus(@NonNull ViewHolder viewHolder, ContentInfosBean contentInfosBean) {
        if (contentInfosBean.getLocalPlayStatus() == 1) { // 显示暂停按钮的图
            viewHolder.mImageViewRefresh.setImageResource(R.drawable.ic_pause);
            viewHolder.mImageViewMongolian.setVisibility(View.VISIBLE);
            viewHolder.mWaterWave.setVisibility(View.VISIBLE);
            viewHolder.mWaterWaveReverse.setVisibility(View.VISIBLE);
            AnimationUtils.fadeIn(viewHolder.mImageViewMongolian);
            viewHolder.mCacheTextView.setVisibility(View.GONE);
            // Posted to the main handler so the animations start on a later message, after this
            // binding pass.
            mHander.post(() -> {
                AnimationUtils.startAnimSet(viewHolder.mWaterWave, 15000, true);
                AnimationUtils.startAnimSet(viewHolder.mWaterWaveReverse, 8000, false);
            });
        } else if (contentInfosBean.getLocalPlayStatus() == 0 || contentInfosBean.getLocalPlayStatus() == 3) {
            viewHolder.mImageViewRefresh.setImageResource(R.drawable.ic_play);
            AnimationUtils.fadeOut(viewHolder.mImageViewMongolian);
            AnimationUtils.fadeOut(viewHolder.mWaterWave);
            AnimationUtils.fadeOut(viewHolder.mWaterWaveReverse);
            viewHolder.mCacheTextView.setVisibility(View.GONE);
        } else if (contentInfosBean.getLocalPlayStatus() == 2 || contentInfosBean.getLocalPlayStatus() == 4) {
            viewHolder.mImageViewRefresh.setImageResource(R.drawable.ic_loading);
            AnimationUtils.startCacheAnimation(viewHolder.mImageViewRefresh, 5000);
            viewHolder.mWaterWave.setVisibility(View.INVISIBLE);
            viewHolder.mWaterWaveReverse.setVisibility(View.INVISIBLE);
            viewHolder.mImageViewMongolian.setVisibility(View.INVISIBLE);
            viewHolder.mCacheTextView.setVisibility(View.VISIBLE);
        } else {
            AppLogger.infoLog(TAG, "Play status is other.");
        }
        // Each call that finds the selected card restarts the ticker on it 2000 ms later, whatever
        // the status; mRunnable then stops by itself when that card's song is not the target.
        RelativeLayout rl = getCardViewAt(getPageSelectedPosition()); // 获取layout控件
        if (rl == null) {
            return;
        }
        SeekBar seekBar = (SeekBar) rl.findViewById(R.id.audition_seekbar);
        seekBar.removeCallbacks(mRunnable);
        seekBar.postDelayed(mRunnable, 2000);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object view) {
        if (view instanceof View) {
            container.removeView((View) view);
            // Drops the pager-position entry too, so getCardViewAt returns null for pages that are
            // no longer live.
            mViews.remove(position);
        }
    }

    /**
     * POSITION_NONE tells the ViewPager that no page keeps its place, so each notifyDataSetChanged
     * destroys and re-instantiates every live card.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * A fixed 10000 pages for any non-empty list, so from the centred start the carousel can be
     * swiped a long way in both directions; pages map to items by modulo.
     */
    @Override
    public int getCount() {
        if (UtilCollection.isEmpty(mContentDataLists)) {
            return 0;
        }
        return 10000;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    /**
     * Returns null when the pager position is not currently instantiated.
     */
    public RelativeLayout getCardViewAt(int position) {
        return mViews.get(position);
    }

    /**
     * Formats a millisecond count as minutes:seconds, so 215000 gives 03:35; a count of an hour or
     * more shows only the minutes within the hour, so 3725000 gives 02:05.
     */
    private String formatDate(int time) {
        SimpleDateFormat sdf = new SimpleDateFormat(mPattern, Locale.getDefault());
        // UTC keeps any zone offset out of the minutes, so 0 formats as 00:00.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(time);
    }

    /**
     * Receives the full list and the item index of the card whose play-status image was clicked.
     */
    public interface CarouselClickLister {
        void itemClick(List<ContentInfosBean> data, int position);
    }

    /**
     * Looks up a card's child views once; an instance lives in the card's view tag and is reused
     * when a cached card is rebound.
     */
    public static class ViewHolder {
        private ImageView mAlbumImg;
        private ImageView mImageViewRefresh;
        private ImageView mImageViewPlayStatus;
        private ImageView mWaterWave;
        private ImageView mWaterWaveReverse;
        private ImageView mImageViewMongolian;
        private TextView mTitle;
        private TextView mAuthor;
        private TextView mCacheTextView;
        private TextView mTextViewEndTime;
        private TextView mTextViewStartTime;
        SlimSeekBar mSeekBar;
        private LinearLayout mTouchView;
        private LinearLayout mTouchViewBottom;

        ViewHolder(View itemView) {
            mAlbumImg = (ImageView) itemView.findViewById(R.id.album_img);
            mImageViewRefresh = (ImageView) itemView.findViewById(R.id.ic_refsh);
            mImageViewPlayStatus = (ImageView) itemView.findViewById(R.id.iv_play_status);
            mWaterWave = (ImageView) itemView.findViewById(R.id.water_wave);
            mWaterWaveReverse = (ImageView) itemView.findViewById(R.id.water_wave_reverse);
            mImageViewMongolian = (ImageView) itemView.findViewById(R.id.ic_mongolian);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mAuthor = (TextView) itemView.findViewById(R.id.author);
            mCacheTextView = (TextView) itemView.findViewById(R.id.textview_ic_cache);
            mTextViewEndTime = (TextView) itemView.findViewById(R.id.end_time);
            mTextViewStartTime = (TextView) itemView.findViewById(R.id.start_time);
            mSeekBar = (SlimSeekBar) itemView.findViewById(R.id.audition_seekbar);
            mTouchView = (LinearLayout) itemView.findViewById(R.id.touch_view);
            mTouchView = (LinearLayout) itemView.findViewById(R.id.touch_view);
            // The thumb starts fully transparent and shows only after a tap on the bar; the two
            // time labels are handed to the bar as well.
            mSeekBar.getThumb().setAlpha(0);
            mSeekBar.setTextView(mTextViewStartTime, mTextViewEndTime);
            mTouchViewBottom = (LinearLayout) itemView.findViewById(R.id.touch_view_bottom);
            setOnTouchListener();
        }

        @SuppressLint("ClickableViewAccessibility")
        private void setOnTouchListener() {
            // A press on either touch area hides the thumb through the seek bar.
            mTouchViewBottom.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) { // 按下
                    mSeekBar.setThumbInvisiable();
                }
                return false;
            });
            mTouchView.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) { // 按下
                    mSeekBar.setThumbInvisiable();
                }
                return false;
            });
            // Dims the refresh icon to half opacity while the play-status image is pressed and
            // restores it on release.
            mImageViewPlayStatus.setOnTouchListener((view, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 按下
                        mImageViewRefresh.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        // 放开
                        mImageViewRefresh.setAlpha(1.0f);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener set in
                // instantiateItem still fires.
                return false;
            });
        }
    }
}

/*
 * Shows the songs in a paged carousel, keeps each song's local play status in step with the
 * speaker, and sends play and pause commands when the user taps a page. onCreate reads the launch
 * extras, builds the pager and adapter, then creates a presenter with this activity as its
 * callback target and asks it for the cache. Each step's result arrives on a CarouselEngine method
 * that starts the next step: ids, then sync, then song URLs, then image URLs. Adapter changes are
 * routed through runOnUiThread. The song list held by CarouselLocalImpl is read, changed and saved
 * back by several callbacks, so their status rules must agree. While the activity is resumed, a
 * handler polls the play progress every 5 seconds, and the volume keys are forwarded to the JS
 * side.
 */
package com.huawei.storedisplay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonSyntaxException;
import com.huawei.hilink.common.struct.HttpBaseRequest;
import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.rnbridge.bridge.ModuleCallJs;
import com.huawei.hilink.rnbridge.bridge.utils.BlurUtils;
import com.huawei.storedisplay.adapter.ContentAdapter;
import com.huawei.storedisplay.bean.CarouselLocalImpl;
import com.huawei.storedisplay.bean.ContentInfosBean;
import com.huawei.storedisplay.bean.UpdatePlayStatus;
import com.huawei.storedisplay.interfaces.CarouselEngine;
import com.huawei.hilink.rnbridge.skill.clock.util.DensityUtils;
import com.huawei.storedisplay.utils.DisplayTransformer;
import com.huawei.storedisplay.utils.UtilCollection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.ClientManager;
import app.core.AppLogger;
import app.core.CommonUtil;
import app.core.ConnectivityUtils;
import app.core.ToastUtil;
import app.core.TaskExecutor;
import app.core.HomeApi;

/**
 * Acts as the click listener, the presenter's callback target and the adapter's item-tap listener
 * all at once.
 */
public class StoreDisplayActivity extends Activity
    implements View.OnClickListener, CarouselEngine, ContentAdapter.CarouselClickLister {
    private static final String TAG = StoreDisplayActivity.class.getSimpleName();
    private ImageView mBtnClose;
    private LinearLayout mLlClose;
    private ConstraintLayout mRootView;
    private ViewPager mCarouselViewPager;
    private ContentAdapter mAdapter;
    private StoreDisplayPresenter mPresenter;
    /**
     * Set true only when the fetched album ids matched the stored cache and the cache was sent. A
     * later report of a play-status error clears it and starts one full resync.
     */
    private boolean mIsCache = false;
    /**
     * Holds the blurred background once it is built, so getBgImg can return it again without
     * decoding or blurring a second time.
     */
    private BitmapDrawable mBitmapDrawable = null;
    private BitmapDrawable mBitmapBg = null;
    /**
     * Play state and progress from the launch intent; -1 and 0 are the values used when the extras
     * are absent.
     */
    private int mPlayStatus = -1;
    private int mProgress = 0;
    /**
     * The first tap on an item with status 3 asks the presenter to sync that item; later taps send
     * play data directly. onDestroy sets it back to true.
     */
    private boolean mIsFirstClick = true;
    /**
     * Starts as "online" until a device status callback arrives; "offline" makes itemClick refuse
     * to play.
     */
    private String mDeviceStatus = "online";
    private String mTargetToken;
    /**
     * When this is "fromMain", the first single-item play report repositions the carousel once.
     */
    private String mFromSource;
    /**
     * Created with no Looper argument, so it uses the thread that builds the activity, which is
     * the main thread; the progress runnable therefore runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * Supplies the time of the last page change and a one-shot flag, both read by the token-based
     * endSideDataReport.
     */
    private DisplayTransformer mDisplayTransformer;
    private VolumeChangePresenter mVolumeChangePresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.setStatusBarTransparent(this);
        setContentView(R.layout.carousel_map_layout);
        // Extras must be read before initView because the adapter data applied later uses the
        // token, play state and progress.
        initData(getIntent());
        initView();

        // The presenter needs the adapter created in initView, since setPresenter is called on it
        // straight afterwards.
        mPresenter = new StoreDisplayPresenter(getApplicationContext(), this);
        mPresenter.getCache();
        mAdapter.setPresenter(mPresenter);
        mVolumeChangePresenter = new VolumeChangePresenter(this.getApplicationContext());
        mVolumeChangePresenter.init();
        // Runs on TaskExecutor because getVolume makes a blocking network call through sendSync.
        TaskExecutor.execute(this::getVolume);
    }

    private void getVolume() {
        String homeId;
        String deviceId;
        // 根据GET /home-manager/v1/homes/{homeId}/devices/{deviceId}接口获取音箱当前音量

        HomeApi.getInstance();
        homeId = HomeApi.getHomeId();
        deviceId = CarouselLocalImpl.getDeviceId();
        // Both ids are part of the request path, so a missing one means no request is made.
        if (TextUtils.isEmpty(homeId) || TextUtils.isEmpty(deviceId)) {
            AppLogger.warnLog(TAG, "homeid or deviceid is empty");
            return;
        }
        HttpBaseRequest<Object, Object> httpBaseRequest = new HttpBaseRequest<>();
        httpBaseRequest.setMethod("GET");
        httpBaseRequest.setUrl("/home-manager/v1/homes/" + homeId + "/devices/" + deviceId);
        try {
            // sendSync blocks until the response arrives, which is why this method is only started
            // on a background task.
            String info = ClientManager.getInstance().sendSync("iot", httpBaseRequest).toString();
            if (TextUtils.isEmpty(info)) {
                AppLogger.warnLog(TAG, "device info is empty");
                return;
            }
            // The response is read as a JSON object whose "services" array lists the device's
            // services.
            JSONArray jsonServices = new JSONObject(info).optJSONArray("services");
            if (null == jsonServices || jsonServices.length() <= 0) {
                AppLogger.warnLog(TAG, "device info services is empty");
                return;
            }
            // Each service entry is parsed again from its string form; empty or null entries are
            // skipped.
            for (int servicesIndex = 0; servicesIndex < jsonServices.length(); servicesIndex++) {
                Object services = jsonServices.opt(servicesIndex);
                if (services == null || TextUtils.isEmpty(services.toString())) {
                    continue;
                }

                // "st": "smartspeaker"
                JSONObject jsonService = new JSONObject(services.toString());
                String st = jsonService.optString("st");
                // Only a service whose "st" is "smartspeaker" carries the volume.
                if (TextUtils.isEmpty(st) || !st.equals("smartspeaker")) {
                    continue;
                }

                JSONObject data = jsonService.optJSONObject("data");
                if (null == data) {
                    // If the matching service has no "data" object, the whole method stops, even
                    // if more services follow.
                    return;
                }

                // optInt returns 0 when "volume" is missing, so 0 is stored in that case.
                int speakerVolume = data.optInt("volume");
                VolumeChangePresenter.setVolumeOfSpeaker(speakerVolume);
            }
        } catch (IllegalArgumentException | JSONException | JsonSyntaxException e) {
            AppLogger.errorLog(TAG, "get device failure");
        }
    }

    private void initData(Intent intent) {
        // A null intent leaves the token, state, progress and source from before unchanged.
        if (intent == null) {
            return;
        }
        SafeIntent safeIntent = new SafeIntent(intent);
        mTargetToken = safeIntent.getStringExtra("token");
        mPlayStatus = safeIntent.getIntExtra("playState", -1);
        mProgress = safeIntent.getIntExtra("progress", 0);
        mFromSource = safeIntent.getStringExtra("fromSource");
    }

    private void initView() {
        mRootView = findViewById(R.id.root_view);
        // 获取虚化图片
        mBitmapBg = getBgImg();

        if (mBitmapBg != null) {
            mRootView.setBackground(mBitmapBg);
        }
        mBtnClose = findViewById(R.id.btn_close);
        mLlClose = findViewById(R.id.ll_phaceholder_bottom);
        mCarouselViewPager = findViewById(R.id.view_pager_carousel);
        mAdapter = new ContentAdapter(this.getApplicationContext());
        // A negative margin of 70 dp, converted to pixels, makes neighbouring pages overlap the
        // current one.
        int pageMargin = DensityUtils.dip2Px(this, -70.0F);
        mCarouselViewPager.setPageMargin(pageMargin);
        // Keeps two pages on each side alive, so neighbours are not rebuilt while they are partly
        // visible.
        mCarouselViewPager.setOffscreenPageLimit(2);
        mCarouselViewPager.setAdapter(mAdapter);
        // The transformer is built with the new pager and adapter, so a call from onNewIntent
        // replaces the old one.
        mDisplayTransformer = new DisplayTransformer(mCarouselViewPager, mAdapter);

        // Item taps from the adapter come back to itemClick here.
        mAdapter.registerClickItemListener(this);
        mBtnClose.setOnClickListener(this);
        mLlClose.setOnClickListener(this);
    }

    private BitmapDrawable getBgImg() {
        // The blurred drawable is reused across calls, including the extra initView run from
        // onNewIntent.
        if (mBitmapDrawable != null) {
            return mBitmapDrawable;
        }
        Bitmap resource = BitmapFactory.decodeResource(getResources(), R.drawable.blurbitmap);
        if (resource == null) {
            // Decoding failed; mBitmapDrawable is still null at this point, so null is returned.
            return mBitmapDrawable;
        }
        Bitmap result = BlurUtils.blur(this.getApplicationContext(), resource);
        if (result == null) {
            return mBitmapDrawable;
        } else {
            mBitmapDrawable = new BitmapDrawable(getApplication().getResources(), result);
        }
        return mBitmapDrawable;
    }

    @Override
    public void onClick(View view) {
        // Both the close button and the bottom placeholder area close the screen.
        if (view.getId() == R.id.btn_close || view.getId() == R.id.ll_phaceholder_bottom) {
            finish();
        }
    }

    /**
     * A new intent replaces the token, state and source and rebuilds the views and adapter. The
     * existing presenter and VolumeChangePresenter are kept.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLogger.infoLog(TAG, "on NewIntent");
        initData(intent);
        initView();
        if (mPresenter == null) {
            mPresenter = new StoreDisplayPresenter(getApplicationContext(), this);
        }
        // Reloads the cache so that the adapter just rebuilt by initView is filled again.
        mPresenter.getCache();
        // The adapter was just replaced, so the kept presenter must be attached to it again.
        mAdapter.setPresenter(mPresenter);
        if (mVolumeChangePresenter == null) {
            mVolumeChangePresenter = new VolumeChangePresenter(this.getApplicationContext());
            mVolumeChangePresenter.init();
        }
    }

    @Override
    public void getCacheSuccess() {
        // The album id request starts before the cached list is applied, so both can proceed
        // together.
        mPresenter.getAlbumImgIds();
        runOnUiThread(this::applyCacheData);
    }

    private void applyCacheData() {
        // The token, play state and progress from the intent are passed so the adapter can
        // position and mark the target song.
        mAdapter.setDataByScroll(CarouselLocalImpl.getContentInfos(),
            mCarouselViewPager, mTargetToken, mPlayStatus, mProgress);
    }

    @Override
    public void getAlbumIdSuccess(List<ContentInfosBean> cachedSongs) {
        // 获取专辑ID,判断是否有更新，如果没有，则直接设置数据;有则发送接口
        if (cachedSongs == null || cachedSongs.isEmpty()) {
            AppLogger.warnLog(TAG, "getAlbumIdSuccess contentSims is empty");
            return;
        }
        // Compares the fetched list against the full stored cache; equals is checked in both
        // directions.
        List<ContentInfosBean> cachedSongList = CarouselLocalImpl.queryCacheAll(this.getApplicationContext());
        boolean isSame = cachedSongList.equals(cachedSongs) && cachedSongs.equals(cachedSongList);
        // Even when the lists match, a cached song without a play URL forces the sync branch.
        boolean isSongEmpty = UtilCollection.isPlayUrlEmpty(cachedSongList);
        // Passes false, while itemClick passes true after finding the device offline.
        mPresenter.getDeviceCacheStatus(false);
        // Example: stored and fetched lists equal and every play URL present, so the cache is sent
        // and mIsCache becomes true. Any difference or missing URL instead saves the fetched list
        // and syncs it from index 0.
        if (isSame && !isSongEmpty) {
            mIsCache = true;
            mPresenter.sendCacheData(cachedSongList, StoreDisplayActivity::logAlbumCacheResult);
        } else {
            CarouselLocalImpl.saveOrUpdateStoreMusicList(this.getApplicationContext(), cachedSongs);
            mPresenter.syncAudioPlayList(cachedSongs, 0);
        }
    }

    /**
     * 查询专辑缓存回调
     *
     * @param throwable throwable
     * @param obj obj
     */
    private static void logAlbumCacheResult(Throwable throwable, Object obj) {
        if (throwable != null) {
            AppLogger.warnLog(TAG, "get album id after cache callBack failure");
        } else {
            AppLogger.infoLog(TAG, "get album id after cache callBack Success");
        }
    }

    @Override
    public void getAlbumListFailer() {
        // If the album list fails, the copy kept in SharedPreferences is used instead.
        List<ContentInfosBean> contentSims = CarouselLocalImpl.queryCacheBySharedPreferences(this.getApplicationContext());

        // The cache query runs before this check; without a presenter nothing is sent.
        if (mPresenter == null) {
            AppLogger.infoLog(TAG, "presenter is empty");
            return;
        }
        mPresenter.getDeviceCacheStatus(false);
        // The device status is refreshed even when there is no cache to send.
        if (UtilCollection.isEmpty(contentSims)) {
            AppLogger.infoLog(TAG, "cache is empty");
            return;
        }
        mPresenter.sendCacheData(contentSims, StoreDisplayActivity::logAlbumListResult);
    }

    /**
     * 查询专辑列表回调
     *
     * @param throwable throwable
     * @param obj obj
     */
    private static void logAlbumListResult(Throwable throwable, Object obj) {
        if (throwable != null) {
            AppLogger.warnLog(TAG, "cache callBack failure");
        } else {
            AppLogger.infoLog(TAG, "cache callBack Success");
        }
    }

    @Override
    public void syncSuccess(List<ContentInfosBean> contentInfos) {
        // After a sync the next step is fetching song URLs, starting at index 0.
        mPresenter.getAlbumAllUrl(contentInfos, 0);
    }

    @Override
    public void singleSyncSuccess(List<ContentInfosBean> contentInfos, int position) {
        if (UtilCollection.isEmpty(contentInfos)) {
            AppLogger.warnLog(TAG, "singleSyncSuccess contentInfos is empty");
            return;
        }
        AppLogger.infoLog(TAG, "singleSyncSuccess");
        // Only positions inside the list are played; a position equal to or past the size is
        // logged and dropped.
        if (position >= contentInfos.size()) {
            AppLogger.infoLog(TAG, "send play data failer position is illegal");
            return;
        }
        ContentInfosBean contentInfosBean = contentInfos.get(position);
        // Sends play data for the song at that position; handlePlayResult then updates the
        // statuses.
        sendPlayInfo(contentInfos, position, contentInfosBean);
    }

    @Override
    public void getSongAllUrlSuccess(List<ContentInfosBean> contentSims) {
        // Songs with URLs are shown at once, stored through sendCacheData, and then image URLs are
        // fetched from index 0; getImgUrlSuccess refreshes the adapter again.
        mAdapter.updateList(this.getApplicationContext(), contentSims);
        mPresenter.sendCacheData(contentSims, StoreDisplayActivity::logSongUrlResult);
        mPresenter.getSongImageUrl(contentSims, 0);
    }

    /**
     * 歌曲url回调
     *
     * @param throwable throwable
     * @param obj obj
     */
    private static void logSongUrlResult(Throwable throwable, Object obj) {
        if (throwable != null) {
            AppLogger.warnLog(TAG, "cache callBack failure");
        } else {
            AppLogger.infoLog(TAG, "cache callBack Success");
        }
    }

    @Override
    public void endSideDataReport(List<UpdatePlayStatus> updatePlayStatusList) {
        List<ContentInfosBean> updateContentSims = new ArrayList<>();
        if (UtilCollection.isEmpty(updatePlayStatusList)) {
            return;
        }
        // When the report holds an error status and the list came from cache, mIsCache is cleared
        // before the resync, so a second error report takes the merge branch until a cache hit
        // sets it again.
        boolean isPlayStatusError = UtilCollection.isPlayStatusError(updatePlayStatusList);
        if (isPlayStatusError && mIsCache) {
            mIsCache = false;
            List<ContentInfosBean> contentSims = CarouselLocalImpl.getContentInfos();
            mPresenter.syncAudioPlayList(contentSims, 0);
        } else {
            List<ContentInfosBean> contentSims = CarouselLocalImpl.getContentInfos();
            if (UtilCollection.isEmpty(contentSims)) {
                return;
            }
            // Each stored song is matched against every entry in the report; changed songs are
            // also collected in updateContentSims.
            for (int index = 0; index < contentSims.size(); index++) {
                updateDataByUploadData(updatePlayStatusList, updateContentSims, contentSims, index);
            }
            // The merged statuses are saved before the adapter is updated, so the next read of the
            // stored list sees them.
            CarouselLocalImpl.saveOrUpdateStoreMusicList(this.getApplicationContext(), contentSims);
            // The full list and the changed items go to the adapter together on the UI thread.
            runOnUiThread(() -> applyDataListItem(contentSims, updateContentSims));
        }
    }

    private void applyDataListItem(List datas, List backupDatas) {
        mAdapter.setDataListItem(datas, backupDatas, mCarouselViewPager);
    }

    @Override
    public void endSideDataReport(String token, int playStatus, int msgTime) {
        List<ContentInfosBean> updateContentSims = new ArrayList<>();
        if (TextUtils.isEmpty(token)) {
            AppLogger.warnLog(TAG, "end side token is empty");
            return;
        }
        // Only play statuses 0 and 1 are handled; any other value is logged and ignored.
        if (playStatus == 0 || playStatus == 1) {
            List<ContentInfosBean> contentSims = CarouselLocalImpl.getContentInfos();
            if (UtilCollection.isEmpty(contentSims)) {
                return;
            }
            for (int index = 0; index < contentSims.size(); index++) {
                ContentInfosBean contentInfosBean = contentSims.get(index);
                // The report token is matched against each song's cpContentId.
                if (token.equals(contentInfosBean.getCpContentId())) {
                    // If the matched song already has this status, the method returns before
                    // saving or updating the view.
                    if (contentInfosBean.getLocalPlayStatus() == playStatus) {
                        AppLogger.warnLog(TAG, "play status is right");
                        return;
                    }
                    contentInfosBean.setLocalPlayStatus(playStatus);
                    contentInfosBean.setLength(msgTime);
                    updateContentSims.add(contentInfosBean);
                    contentInfosBean.setLocalPlayStatus(playStatus);
                } else if (contentInfosBean.getLocalPlayStatus() == 1
                    || contentInfosBean.getLocalPlayStatus() == 0) {
                    // Every other song at status 0 or 1 is moved to 3 while the list is walked.
                    contentInfosBean.setLocalPlayStatus(3);
                }
                contentSims.set(index, contentInfosBean);
            }
            // Saved before any of the three view updates below, so they all show the stored
            // statuses.
            CarouselLocalImpl.saveOrUpdateStoreMusicList(this.getApplicationContext(), contentSims);
            // If more than 30 seconds (30 * 1000 ms) have passed since the transformer's recorded
            // time, the carousel is repositioned fully. Example: 100000 minus 60000 is 40000,
            // which is over 30000, so it repositions.
            if (System.currentTimeMillis() - mDisplayTransformer.getCurrentTime() > 30 * 1000) {
                runOnUiThread(() -> applyDataListByPosition(contentSims));
                return;
            }
            // The one-time jump when opened from main sets the transformer flag first, so later
            // reports skip this branch until onDestroy clears it.
            if ("fromMain".equals(mFromSource)
                && !mDisplayTransformer.isChangeItem()) {
                mDisplayTransformer.setIsChangeItem(true);
                runOnUiThread(() -> applyDataListByPositionFromMain(contentSims));
                return;
            }
            // Otherwise only the changed songs are applied to the adapter.
            runOnUiThread(() -> applyDataListChange(contentSims, updateContentSims));
        } else {
            AppLogger.warnLog(TAG, "playState is not in range");
        }
    }

    private void applyDataListByPosition(List list) {
        mAdapter.setDataListByPosition(list, mCarouselViewPager);
    }

    private void applyDataListByPositionFromMain(List list) {
        mAdapter.setDataListByPosition(list, mCarouselViewPager);
    }

    private void applyDataListChange(List datas, List displayDatas) {
        mAdapter.setDataListChange(datas, displayDatas, mCarouselViewPager);
    }

    private void applyProgress(String token, int playProgress, int playStatus) {
        mAdapter.updateProgress(token, playProgress, playStatus);
    }

    @Override
    public void updateProgressReport(String token, int playProgress, int playStatus) {
        // Progress reports are handed to the adapter on the UI thread.
        runOnUiThread(() -> applyProgress(token, playProgress, playStatus));
    }

    private void updateDataByUploadData(@NonNull List<UpdatePlayStatus> updatePlayStatusList,
        @NonNull List<ContentInfosBean> updateContentSims,
        @NonNull List<ContentInfosBean> contentSims, int index) {
        // Guards the index, since callers pass each index of the same list.
        if (UtilCollection.isEmpty(contentSims) || index >= contentSims.size()) {
            AppLogger.warnLog(TAG, "update data is invalid");
            return;
        }
        ContentInfosBean contentSim = contentSims.get(index);
        if (contentSim == null) {
            AppLogger.warnLog(TAG, "update data is invalid");
            return;
        }
        // Report URLs name songs as "obs:id=" followed by the cpContentId, so the same key is
        // built here to match them.
        String contentInfoUrl = new StringBuilder()
            .append("obs:id=")
            .append(contentSim.getCpContentId())
            .toString();
        for (int statusIndex = 0; statusIndex < updatePlayStatusList.size(); statusIndex++) {
            UpdatePlayStatus updatedContentSim = updatePlayStatusList.get(statusIndex);
            // A song whose local status is 1 is never changed by a report.
            if (updatedContentSim.getUrl().equals(contentInfoUrl)
                && contentSim.getLocalPlayStatus() != 1) {
                // Report status 2 moves the song to 3; it counts as changed only if it was not
                // already 0 or 3.
                if (updatedContentSim.getStatus() == 2) {
                    if (contentSim.getLocalPlayStatus() != 0
                        && contentSim.getLocalPlayStatus() != 3) {
                        updateContentSims.add(contentSim);
                    }
                    contentSim.setLocalPlayStatus(3);
                } else if (updatedContentSim.getStatus() == 0) {
                    if (contentSim.getLocalPlayStatus() != 2) {
                        updateContentSims.add(contentSim);
                    }
                    contentSim.setLocalPlayStatus(2);
                } else {
                    AppLogger.warnLog(TAG, "upload play status illegal");
                }
                // The changed bean is written back to the same index of the caller's list.
                contentSims.set(index, contentSim);
            }
        }
    }

    @Override
    public void getImgUrlSuccess(List<ContentInfosBean> contentSims) {
        mAdapter.updateList(this.getApplicationContext(), contentSims);
    }

    @Override
    public void getDeviceStatusCallBack(String deviceStatus, boolean isSendCacheData) {
        // Stored before the UI update so that applyDeviceStatus and later taps read the new value.
        mDeviceStatus = deviceStatus;
        // When refreshed after a tap, the offline state is only logged; itemClick has already
        // shown the offline toast.
        if (isSendCacheData && "offline".equals(mDeviceStatus)) {
            AppLogger.infoLog(TAG, "sound is offline");
        }
        runOnUiThread(this::applyDeviceStatus);
    }

    private void applyDeviceStatus() {
        mAdapter.setDeviceStatus(mDeviceStatus);
    }

    @Override
    public void getDeviceStatusFailerCallBack(boolean isSendCacheData) {
        // The offline toast appears only for the refresh that itemClick starts with true.
        if (isSendCacheData) {
            ToastUtil.showCentered(this, getString(R.string.the_device_is_offline_please_go_back_online));
        }
    }

    @Override
    public void getTotalSecondSuccess(ContentInfosBean contentInfo) {
        runOnUiThread(() -> applyTotalSeconds(contentInfo));
    }

    private void applyTotalSeconds(ContentInfosBean contentInfo) {
        mAdapter.setTotalSeconds(contentInfo);
    }

    @Override
    public void getMuteStatusCallBack(int isMute, List<ContentInfosBean> contentInfosList, int index) {
        // When muted, the tapped song is set to 0, any other song at 0 or 1 is set to 3, and the
        // muted message is shown.
        if (isMute == 1) {
            resetPlayStatus(contentInfosList, index, 0);
            ToastUtil.showCentered(this, getResources().getString(R.string.speaker_is_muted));
        } else {
            if (UtilCollection.isEmpty(contentInfosList)) {
                AppLogger.warnLog(TAG, "item click content is empty");
                return;
            }
            if (index >= contentInfosList.size()) {
                AppLogger.warnLog(TAG, "index is Illegal");
                return;
            }
            ContentInfosBean contentInfo = contentInfosList.get(index);
            // Songs at 1 or 0 are toggled with a play control command instead of new play data.
            if (contentInfo.getLocalPlayStatus() == 1
                || contentInfo.getLocalPlayStatus() == 0) {
                sendPlayCtrlMethod(contentInfosList, index);
            } else if (contentInfo.getLocalPlayStatus() == 3) {
                // Only the first status-3 tap syncs that one item; singleSyncSuccess then sends
                // its play data.
                if (mIsFirstClick) {
                    mIsFirstClick = false;
                    mPresenter.singleSyncPlayList(contentInfosList, index);
                } else {
                    sendPlayInfo(contentInfosList, index, contentInfo);
                }
            } else {
                AppLogger.warnLog(TAG, "playStatus is invalid");
            }
        }
    }

    private void sendPlayInfo(List<ContentInfosBean> contentInfosList, int index, ContentInfosBean contentInfo) {
        // The callback keeps the list and index so the result can mark the right song.
        mPresenter.sendPlayData(
            contentInfo, (throwable, obj) -> handlePlayResult(contentInfosList, index, throwable, obj));
    }

    private void handlePlayResult(List contentInfosList, int index, Throwable throwable, Object obj) {
        // On failure or an empty response the statuses stay as they were.
        if (throwable != null) {
            AppLogger.warnLog(TAG, "play callBack failure");
            return;
        }
        if (obj == null) {
            AppLogger.warnLog(TAG, "play callBack response is empty");
            return;
        }
        AppLogger.infoLog(TAG, "play callBack Success");
        if (mAdapter != null) {
            // The playing mark is set on the UI thread, while the statuses below are set on the
            // callback's thread.
            runOnUiThread(() -> markItemPlaying(contentInfosList, index));
        }
        // The played song becomes 1 and every other song at 0 or 1 becomes 3.
        resetPlayStatus(contentInfosList, index, 1);
        if (mAdapter != null) {
            // Posting the runnable polls progress at once; because the runnable removes its
            // pending copies first, only one 5-second cycle stays scheduled.
            mHandler.post(mUpdateProgressRunnable);
            // Records the tap time in the adapter after a successful command.
            mAdapter.setClickTime(System.currentTimeMillis());
        }
    }

    private void markItemPlaying(List contentInfosList, int position) {
        ContentInfosBean contentInfosBean = (ContentInfosBean) contentInfosList.get(position);
        mAdapter.setPlayingMusicId(contentInfosBean.getCpContentId(), true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling starts 1 second after resuming and is stopped again in onPause.
        mHandler.postDelayed(mUpdateProgressRunnable, 1000);
    }

    private Runnable mUpdateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            AppLogger.infoLog(TAG, "get progress");
            // Clearing pending copies first keeps a single scheduled poll, even when play
            // callbacks post it too.
            mHandler.removeCallbacks(mUpdateProgressRunnable);
            mPresenter.getProgressPlay();
            // Schedules itself again, so polling repeats every 5 seconds until removeCallbacks is
            // called.
            mHandler.postDelayed(mUpdateProgressRunnable, 5000);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mUpdateProgressRunnable);
    }

    @Override
    public void itemClick(List<ContentInfosBean> contentInfosList, int index) {
        if (UtilCollection.isEmpty(contentInfosList)) {
            AppLogger.warnLog(TAG, "item click content is empty");
            return;
        }
        // -1 from getConnectedType means no connection, so nothing is sent.
        if (ConnectivityUtils.getConnectedType() == -1) {
            ToastUtil.showCentered(this, getString(R.string.please_check_network));
            return;
        }
        AppLogger.infoLog(TAG, "--------devices status------------>");
        // When offline, the tap shows a toast and asks for a fresh status with true; playback is
        // not attempted.
        if ("offline".equals(mDeviceStatus)) {
            ToastUtil.showCentered(this, getString(R.string.the_device_is_offline_please_go_back_online));
            if (mPresenter != null) {
                mPresenter.getDeviceCacheStatus(true);
            }
            return;
        }
        if (index >= contentInfosList.size()) {
            AppLogger.warnLog(TAG, "index is Illegal");
            return;
        }
        ContentInfosBean contentInfo = contentInfosList.get(index);
        // Statuses 0, 1 and 3 can be played, so they go to the presenter with the list and tapped
        // index.
        if (contentInfo.getLocalPlayStatus() == 1
            || contentInfo.getLocalPlayStatus() == 0
            || contentInfo.getLocalPlayStatus() == 3) {
            mPresenter.getDeviceStatus(contentInfosList, index);
        } else if (contentInfo.getLocalPlayStatus() == 2
            || contentInfo.getLocalPlayStatus() == 4) {
            ToastUtil.showCentered(this, getString(R.string.speaker_in_cache));
        } else {
            AppLogger.warnLog(TAG, "playStatus is invalid");
        }
    }

    /**
     * 发送暂停或继续播放命令
     *
     * @param contentDataList 歌曲数据实体类
     * @param preIndex 需要播放的条目的索引
     */
    private void sendPlayCtrlMethod(List<ContentInfosBean> contentDataList, int preIndex) {
        // sendPlayCtrl receives no song; the list and index are used only when its result is
        // handled.
        mPresenter.sendPlayCtrl((throwable, obj) -> handlePlayCtrlResult(contentDataList, preIndex, throwable, obj));
    }

    private void handlePlayCtrlResult(List contentInfosList, int index, Throwable throwable, Object obj) {
        if (throwable != null) {
            AppLogger.warnLog(TAG, "playCtrl callBack failure");
            return;
        }
        if (obj == null) {
            AppLogger.warnLog(TAG, "playCtrl callBack failure response is empty");
            return;
        }
        AppLogger.infoLog(TAG, "PlayCtrl callBack Success");
        ContentInfosBean contentInfosBean = (ContentInfosBean) contentInfosList.get(index);
        // A song at 1 becomes 0; any other status becomes 1 after its playing mark in the adapter
        // is cleared.
        if (contentInfosBean.getLocalPlayStatus() == 1) {
            resetPlayStatus(contentInfosList, index, 0);
        } else {
            if (mAdapter != null) {
                runOnUiThread(() -> markItemNotPlaying(contentInfosList, index));
            }
            resetPlayStatus(contentInfosList, index, 1);
        }
        if (mAdapter != null) {
            // As with play data, a successful control command restarts the progress polling and
            // records the tap time.
            mHandler.post(mUpdateProgressRunnable);
            mAdapter.setClickTime(System.currentTimeMillis());
        }
    }

    private void markItemNotPlaying(List contentInfosList, int position) {
        ContentInfosBean contentInfosBean = (ContentInfosBean) contentInfosList.get(position);
        mAdapter.setPlayingMusicId(contentInfosBean.getCpContentId(), false);
    }

    private void resetPlayStatus(List<ContentInfosBean> contentInfosList, int position, int status) {
        // Example: statuses [1, 3, 0] with position 2 and status 1 become [3, 3, 1]. A position
        // outside the list changes only the other songs.
        for (int index = 0; index < contentInfosList.size(); index++) {
            ContentInfosBean contentInfosBean = contentInfosList.get(index);
            if (index == position) {
                contentInfosBean.setLocalPlayStatus(status);
            } else if (contentInfosBean.getLocalPlayStatus() == 1
                || contentInfosBean.getLocalPlayStatus() == 0) {
                contentInfosBean.setLocalPlayStatus(3);
            }
            contentInfosList.set(index, contentInfosBean);
        }
        // The whole list is saved before the adapter is refreshed on the UI thread.
        CarouselLocalImpl.saveOrUpdateStoreMusicList(this.getApplicationContext(), contentInfosList);
        runOnUiThread(() -> applyDataList(contentInfosList));
    }

    private void applyDataList(List dataContent) {
        mAdapter.setDataList(dataContent, mCarouselViewPager);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 音量加减键：拦截音量处理并通知JS
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            setInterceptedVolumeHandler();
            // Volume down pushes false to the modal event and volume up pushes true.
            ModuleCallJs.getInstance().push("MODAL_SHOW", false);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            setInterceptedVolumeHandler();
            ModuleCallJs.getInstance().push("MODAL_SHOW", true);
        }
        // The key is not consumed here; it still goes to the default Activity handling.
        return super.onKeyDown(keyCode, event);
    }

    private void setInterceptedVolumeHandler() {
        if (mVolumeChangePresenter != null) {
            mVolumeChangePresenter.setInterceptedVolumeHandler();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mVolumeChangePresenter != null) {
            // The volume receiver is registered only while the activity is visible and
            // unregistered in onStop.
            mVolumeChangePresenter.registerVolume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.infoLog(TAG, "onStop");
        if (mVolumeChangePresenter != null) {
            mVolumeChangePresenter.unregisterReceiverVolume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Presenter teardown comes first; mPresenter is assumed non-null because onCreate always
        // creates it.
        mPresenter.destory();
        mBitmapDrawable = null;
        mBitmapBg = null;
        // Resets the first-tap flag, the device status and the source to their start values.
        mIsFirstClick = true;
        mDeviceStatus = "online";
        mFromSource = "";
        if (mDisplayTransformer != null) {
            // Clears the one-shot change flag so the next launch from main can reposition again.
            mDisplayTransformer.setIsChangeItem(false);
        }
        if (mVolumeChangePresenter != null) {
            // Releases the volume presenter that was created and initialised in onCreate or
            // onNewIntent.
            mVolumeChangePresenter.release();
        }

    }
}

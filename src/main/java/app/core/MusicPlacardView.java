/*
 * Builds a share placard view from a JSON object: the constructor checks the five required keys,
 * loads the cover bitmap, picks a device watermark, and shows a QR code and the song title and
 * author. refresh opens a lyric selection dialog backed by a lazily built SelectLyricAdapter and
 * seeds its temporary selection from the confirmed one. onStop turns the temporary selection into
 * the confirmed lyricList, redraws the lyric block, resizes the QR code and reports an analytics
 * event, while onStart discards the temporary selection instead. Each LyricLine carries flagTwo
 * for the confirmed choice and tempSelected for the temporary one.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.hilink.rnbridge.bridge.utils.BlurUtils;
import com.huawei.hilink.share.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a shareable song placard with a picture, QR code, device watermark, chosen lyric lines
 * and song info. Any failed step sets enabled to false, which isBound reports.
 */
public class MusicPlacardView extends QrCodeViewBase implements StatusCallback {
    private static final String TAG4 = MusicPlacardView.class.getSimpleName();

    private ImageView placardPicture;

    private ImageView imageQrc;

    private ImageView speakerIcon;

    private ImageView entireWatermark;

    private ImageView hiResIcon;

    private TextView qrcHint;

    private TextView speakerName;

    private TextView songAuthorView;

    private TextView songTitleView;

    private LinearLayout contentLayout;

    private ScrollView scrollView;

    private LinearLayout content;

    private LayoutInflater inflater;

    private View rootView;

    private SelectListDialog placardDialog;

    private String title;

    private String author;

    /**
     * Null when the data has no lyric key, which makes refresh do nothing and isReady return
     * false.
     */
    private JSONArray lyric;

    private boolean isWide;

    private String prodId;

    private String currentToken;

    private String src;

    private int currentTime;

    /**
     * Pixel width used to decode the cover, size the picture and cap the song title and author
     * widths.
     */
    private int width;

    private Activity activity;

    private JSONObject data;

    /**
     * Created on the first refresh that has lyrics and kept afterwards, so selections survive
     * across dialogs; onStop and onStart do nothing until it exists.
     */
    private SelectLyricAdapter selectInfo;

    /**
     * Confirmed lyric lines, null until onStop first runs; every entry has flagTwo set.
     */
    private List<LyricLine> lyricList;

    /**
     * True once showSongInfo has drawn a non-empty confirmed list; refresh then copies that list
     * into the temporary selection, and onStart keeps it instead of falling back to one line.
     */
    private boolean hasSelect = false;

    public MusicPlacardView(Activity activity, JSONObject data) {
        // Without both arguments nothing is inflated, so getRootView returns null and isBound
        // returns false.
        if (activity == null || data == null) {
            AppLogger.warnLog(TAG4, "create adapter param is null");
            enabled = false;
            return;
        }
        this.activity = activity;
        this.data = data;
        isWide = false;
        inflater = LayoutInflater.from(activity);
        rootView = inflater.inflate(R.layout.music_placard_layout, null);

        placardPicture = rootView.findViewById(R.id.placard_picture);
        imageQrc = rootView.findViewById(R.id.image_qrc);
        speakerIcon = rootView.findViewById(R.id.speaker_icon);
        entireWatermark = rootView.findViewById(R.id.entire_watermark);
        hiResIcon = rootView.findViewById(R.id.hi_res_ic);
        qrcHint = rootView.findViewById(R.id.qrc_hint);
        speakerName = rootView.findViewById(R.id.speaker_name);
        contentLayout = rootView.findViewById(R.id.content_layout);
        scrollView = rootView.findViewById(R.id.scrollView);
        content = rootView.findViewById(R.id.content);

        // isWide was just set to false, so width is always the screen width in pixels.
        width = isWide ? CommonUtil.dpToPx(activity, 448) : BlurUtils.getSceenWidth(activity);
        boolean isLegal = true;
        // The checks stop at the first missing key, so only that key is logged.
        if (!this.data.has("title")) {
            AppLogger.warnLog(TAG4, "title param error");
            isLegal = false;
        } else if (!this.data.has("author")) {
            AppLogger.warnLog(TAG4, "author param error");
            isLegal = false;
        } else if (!this.data.has("shareUrl")) {
            AppLogger.warnLog(TAG4, "share url param error");
            isLegal = false;
        } else if (!this.data.has("localPath")) {
            AppLogger.warnLog(TAG4, "path param error");
            isLegal = false;
        } else if (!this.data.has("prodId")) {
            AppLogger.warnLog(TAG4, "prodId param error");
            isLegal = false;
        }

        if (!isLegal) {
            enabled = false;
            AppLogger.warnLog(TAG4, "create placard param error");
            return;
        }

        try {
            title = this.data.getString("title");
            author = this.data.getString("author");
            lyric = this.data.has("lyric") ? this.data.getJSONArray("lyric") : null;
            prodId = this.data.getString("prodId");
            currentToken = this.data.has("currentToken") ? this.data.getString("currentToken") : "";
            src = this.data.has("src") ? this.data.getString("src") : "";
            currentTime = this.data.has("currentTime") ? this.data.getInt("currentTime") : 0;
            String deviceName = this.data.has("deviceName") ? this.data.getString("deviceName") : "";
            String deviceShareIcon = this.data.has("deviceShareIcon") ? this.data.getString("deviceShareIcon") : "";
            boolean isShowShareDeviceName =
                    this.data.has("isShowShareDeviceName") ?
                            this.data.getBoolean("isShowShareDeviceName") : false;
            // An empty prodId hides the speaker row; an empty share icon uses the product's
            // built-in mark; an icon that decodes is shown either beside the device name or alone
            // as the full watermark; an icon that fails to decode falls back to the built-in mark.
            if (TextUtils.isEmpty(prodId)) {
                AppLogger.warnLog(TAG4, "showWatermark param is empty");
                speakerIcon.setVisibility(View.GONE);
                speakerName.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(deviceShareIcon)) {
                updateWatermark(deviceName);
                AppLogger.infoLog(TAG4, "show local water mark");
            } else {
                Bitmap iconBitmap = BitmapUtils.getLocalBitmap(deviceShareIcon, 462, 96);
                if (iconBitmap == null) {
                    AppLogger.warnLog(TAG4, "get getLocalBitmap is null");
                    updateWatermark(deviceName);
                } else if (isShowShareDeviceName) {
                    speakerIcon.setImageBitmap(iconBitmap);
                    speakerName.setText(deviceName);
                    speakerIcon.setVisibility(View.VISIBLE);
                    speakerName.setVisibility(View.VISIBLE);
                } else {
                    entireWatermark.setImageBitmap(iconBitmap);
                    entireWatermark.setVisibility(View.VISIBLE);
                    speakerIcon.setVisibility(View.GONE);
                    speakerName.setVisibility(View.GONE);
                }
            }
            String quality = "";
            if (this.data.has("quality")) {
                quality = this.data.getString("quality");
            }
            AppLogger.infoFormatted(TAG4, "quality: %{public}s", quality);
            // The Hi-Res badge needs quality HI_RES in any letter case and product 0070 or X007;
            // every other case hides it.
            if (!TextUtils.isEmpty(quality) && ("0070".equals(prodId) || "X007".equals(prodId)) &&
                    "HI_RES".equalsIgnoreCase(quality)) {
                hiResIcon.setVisibility(View.VISIBLE);
            } else {
                hiResIcon.setVisibility(View.GONE);
            }
            showQrCode(imageQrc, this.data.getString("shareUrl"));
            // lyricList is still null here, so this adds only the left-aligned title and author
            // block.
            showSongInfo(lyricList, false);
            String localPath = this.data.getString("localPath");
            if (TextUtils.isEmpty(localPath)) {
                AppLogger.warnLog(TAG4, "loadPicture pictureUrl is null");
                // A missing picture disables the placard, but the rest of the setup still runs.
                enabled = false;
            } else {
                Bitmap bitmap = BitmapUtils.getLocalBitmap(localPath, width, width);
                if (bitmap == null) {
                    AppLogger.warnLog(TAG4, "loadPicture bitmap is null");
                    enabled = false;
                } else {
                    placardPicture.setImageBitmap(bitmap);
                    // Picture height is width minus 92 dp; if 92 dp converts to 276 px, a 1080 px
                    // width gives 804 px.
                    placardPicture.getLayoutParams().height = width - CommonUtil.dpToPx(activity, 92);
                    contentLayout.setBackgroundColor(ImageUtils.getBackgroundColor(bitmap));

                    if (null != scrollView) {
                        // Posting defers the scroll to a later pass of this thread's looper, after
                        // the constructor has returned.
                        new Handler().post(new ScrollToBottomTask(scrollView));
                    }
                }
            }
            String showQrcHint = src;
            AppLogger.infoFormatted(TAG4, "showQrcHint is %{public}s", showQrcHint);
            // Only src equal to hw selects the first hint; an empty or any other src gets the
            // second.
            if ("hw".equals(showQrcHint)) {
                qrcHint.setText(activity.getString(R.string.scann_or_long_press_hw));
            } else {
                qrcHint.setText(activity.getString(R.string.scann_or_long_press_kg));
            }
        } catch (JSONException e) {
            enabled = false;
            AppLogger.errorLog(TAG4, "analysis data error");
        }
    }

    private void updateWatermark(String deviceName) {
        // Exact matches for 0070 and X007 are tried before the substring checks below.
        if (TextUtils.equals(prodId, "0070")) {
            entireWatermark.setImageResource(R.drawable.phoenix_watermark);
            entireWatermark.setVisibility(View.VISIBLE);
            speakerIcon.setVisibility(View.GONE);
            speakerName.setVisibility(View.GONE);
        } else if (TextUtils.equals(prodId, "X007")) {
            entireWatermark.setImageResource(R.drawable.phoenix_mini_watemark);
            entireWatermark.setVisibility(View.VISIBLE);
            speakerIcon.setVisibility(View.GONE);
            speakerName.setVisibility(View.GONE);
        } else if ("X005:X006".contains(prodId)) {
            entireWatermark.setImageResource(R.drawable.myna2_watermark);
            entireWatermark.setVisibility(View.VISIBLE);
            speakerIcon.setVisibility(View.GONE);
            speakerName.setVisibility(View.GONE);
        } else if ("0043:003R:005E:004L".contains(prodId)) {
            speakerIcon.setImageResource(R.drawable.ic_yoyo);
            speakerName.setText(deviceName);
            speakerIcon.setVisibility(View.VISIBLE);
            speakerName.setVisibility(View.VISIBLE);
        } else if ("001T:003T:004F:003T:003T:0071".contains(prodId)) {
            speakerIcon.setImageResource(R.drawable.ic_bage);
            speakerName.setText(deviceName);
            speakerIcon.setVisibility(View.VISIBLE);
            speakerName.setVisibility(View.VISIBLE);
        } else {
            AppLogger.warnLog(TAG4, "cant support device, showWatermark gone");
            speakerIcon.setVisibility(View.GONE);
            speakerName.setVisibility(View.GONE);
        }
    }

    private void showSongInfo(List<LyricLine> list, boolean hasFlag) {
        // Both are null when the constructor returned before inflating, so a call at that point
        // only disables the placard.
        if (((content == null) || (inflater == null))) {
            AppLogger.warnLog(TAG4, "showSongInfo is error");
            enabled = false;
            return;
        }

        // Old lyric and song info views are removed first, so each call redraws the whole block.
        content.removeAllViews();
        // This local shadows the field and becomes true only if a line with flagTwo set was drawn;
        // it picks the right-aligned song info style.
        boolean hasSelect = false;
        if (list == null || list.isEmpty()) {
            addSongInfoView(false, hasFlag);
            return;
        }

        // Sets the field, not the local: a non-empty list marks a confirmed selection that refresh
        // copies back into the dialog and onStart keeps.
        this.hasSelect = true;
        AppLogger.infoFormatted(TAG4, "showSongInfo select:%{public}d", list.size());
        for (LyricLine temp : list) {
            // Only lines with flagTwo set are drawn; null entries are skipped.
            if (temp != null && temp.flagTwo) {
                View lyricView = inflater.inflate(R.layout.lyric_layout, null);
                TextView lyricTv = lyricView.findViewById(R.id.lyric_tv);
                lyricTv.setText(temp.text);
                content.addView(lyricView);
                hasSelect = true;
            }
        }
        addSongInfoView(hasSelect, hasFlag);
        return;
    }

    private void addSongInfoView(boolean hasSelect, boolean isGone) {
        int style = hasSelect ? R.layout.song_info_layout_style_right : R.layout.song_info_layout_style_left;
        View songInfoView = inflater.inflate(style, null);
        songTitleView = songInfoView.findViewById(R.id.song_title);
        songAuthorView = songInfoView.findViewById(R.id.song_author);
        // Caps each text at half the width next to lyrics and 60 percent alone: with width 1080, a
        // title measuring 800 px gets 540 or 648 px, while a 300 px author keeps 300.
        double percent = hasSelect ? 0.5 : 0.6;
        String safeTitle = title;
        songTitleView.setText(safeTitle);
        songAuthorView.setText(author);
        float titleWidth = songTitleView.getPaint().measureText(safeTitle);
        float authorWidth = songAuthorView.getPaint().measureText(author);
        songTitleView.getLayoutParams().width = (int) Math.min(titleWidth, width * percent);
        songAuthorView.getLayoutParams().width = (int) Math.min(authorWidth, width * percent);
        // Only the call from onStop passes true and forces both views visible; otherwise they keep
        // the visibility they were inflated with.
        if (isGone) {
            songTitleView.setVisibility(View.VISIBLE);
            songAuthorView.setVisibility(View.VISIBLE);
        }
        content.addView(songInfoView);
    }

    @Override
    public final View getRootView() {
        return rootView;
    }

    @Override
    public final void refresh() {
        if (lyric != null) {
            if (selectInfo == null) {
                selectInfo =
                        new SelectLyricAdapter(activity, lyric, currentTime);
            }

            // Rebuilds the temporary selection from the confirmed one, recounting selectCount and
            // finding the first confirmed line, which stays 0 if none is flagged.
            if (hasSelect) {
                // copy the confirmed selection into the temporary selection
                if (selectInfo.lyricLines == null) {
                    AppLogger.warnLog(SelectLyricAdapter.TAG, "syncTempSelect list is null");
                } else {
                    selectInfo.firstSelectPosition = 0;
                    selectInfo.selectCount = 0;
                    Iterator<LyricLine> iterator = selectInfo.lyricLines.iterator();
                    boolean isFirstFound = false;
                    // index also counts null entries, so it always equals the list position.
                    int index = 0;
                    while (iterator.hasNext()) {
                        LyricLine line = iterator.next();
                        if (line != null) {
                            if (!isFirstFound && line.flagTwo) {
                                selectInfo.firstSelectPosition = index;
                                isFirstFound = true;
                            }
                            if (line.flagTwo) {
                                line.tempSelected = true;
                                selectInfo.selectCount++;
                            } else {
                                line.tempSelected = false;
                            }
                        }
                        index++;
                    }
                }
            }
            // A new dialog is created on each call, with this view as its callback, while the
            // adapter and its selection are reused.
            placardDialog = new SelectListDialog(activity, selectInfo, this);
            placardDialog.show();
            // scroll a few lines past the first selected line, clamped to the last line
            int position;
            if (selectInfo.lyricLines == null) {
                position = 0;
            } else {
                // Example: a first selected line at 10 in a 12 line list gives 14, which is
                // clamped to 11.
                position = selectInfo.firstSelectPosition + 4;
                if (position >= selectInfo.lyricLines.size()) {
                    position = selectInfo.lyricLines.size() - 1;
                }
            }
            // Only a null list or a list of one line or none ends here without scrolling.
            if (position <= 0) {
                AppLogger.warnLog(SelectListDialog.logTag, "setSelectItem position error");
                return;
            }

            if (placardDialog.recyclerView != null) {
                placardDialog.recyclerView.smoothScrollToPosition(position);
            }
        }
    }

    @Override
    public final boolean isReady() {
        // Needs at least two lyric entries; a single line or an empty array counts as not ready.
        if (lyric != null && lyric.length() > 1) {
            return true;
        }
        return false;
    }

    @Override
    public final LinearLayout getScrollContainer() {
        return contentLayout;
    }

    @Override
    protected final Context getContext() {
        return activity;
    }

    @Override
    public final void showMessage(String operate) {
        // All fields go into one analytics event; a JSONException from put skips the report.
        JSONObject params = new JSONObject();
        try {
            params.put("BI_key_device_product_type", prodId);
            params.put("BI_key_share_music_token", currentToken);
            params.put("BI_key_share_music_title", title);
            params.put("BI_key_share_music_author", author);
            params.put("BI_key_share_music_src", src);
            params.put("BI_key_share_placard_operate", operate);
            // A null or empty uid is reported as an empty string before masking.
            String userId = UidManager.getInstance().getUid();
            if (TextUtils.isEmpty(userId)) {
                userId = "";
            }
            params.put("BI_key_user_id", CommonUtil.maskUserId(userId));
            params.put("BI_key_device_product_id", CommonUtil.maskUserId(userId));
            HiAnalyticsHelper.getInstance().reportEventForObject(params, "BIReportTypeSharePress");
        } catch (JSONException err) {
            AppLogger.errorFormatted(TAG4, "report share exception");
        }
    }

    @Override
    public final boolean isBound() {
        return enabled;
    }

    @Override
    public final void start() {
        // Dismisses an open dialog and drops the reference; the adapter and its selections are
        // kept for the next refresh.
        if (placardDialog != null && placardDialog.isShowing()) {
            placardDialog.dismiss();
        }
        placardDialog = null;
    }

    @Override
    public final void onStop() {
        // Nothing happens before refresh has built the adapter.
        if (selectInfo != null) {
            // confirm the temporary selection and collect the selected lines
            List<LyricLine> selectInfoList = new ArrayList<>();
            if (selectInfo.lyricLines == null) {
                AppLogger.warnLog(SelectLyricAdapter.TAG, "getSelectInfolist list is null");
            } else {
                Iterator<LyricLine> iterator = selectInfo.lyricLines.iterator();
                while (iterator.hasNext()) {
                    LyricLine line = iterator.next();
                    if (line != null) {
                        // Temporary choices become confirmed: tempSelected lines get flagTwo set
                        // and are collected in list order, and all other lines have it cleared.
                        if (line.tempSelected) {
                            line.flagTwo = true;
                            selectInfoList.add(line);
                            continue;
                        }
                        line.flagTwo = false;
                    }
                }
            }
            // Replaces the previous confirmed list; an empty list redraws only the left-aligned
            // song info.
            lyricList = selectInfoList;
            showSongInfo(lyricList, true);
            // lyricList is never null at this point, so only a missing QR view reaches the else
            // branch.
            if (lyricList != null && imageQrc != null) {
                // Ten or more confirmed lines use a 56 dp QR code; fewer use 46 dp.
                if (lyricList.size() >= 10) {
                    setQrcSize(56);
                    AppLogger.infoFormatted(TAG4,
                            "set imageQrc width 56");
                } else {
                    setQrcSize(46);
                    AppLogger.infoFormatted(TAG4,
                            "set imageQrc width 46");
                }
            } else {
                AppLogger.warnLog(TAG4, "changeQrByLyrLength return");
            }

            if (null != scrollView) {
                new Handler().post(new ScrollToBottomTask(scrollView));
            }
            showMessage("9");
        }

        AppLogger.infoLog(TAG4, "onConfirmClick");
    }

    private void setQrcSize(int dp) {
        // Converts dp to pixels and sets both sides, then reapplies the params so the view is laid
        // out again.
        int size = CommonUtil.dpToPx(activity, dp);
        ViewGroup.LayoutParams params = imageQrc.getLayoutParams();
        params.width = size;
        params.height = size;
        imageQrc.setLayoutParams(params);
    }

    @Override
    public final void onStart() {
        if (selectInfo != null) {
            // The field is read before the loop; only a missing confirmed selection triggers the
            // fallback below.
            boolean isSelected = hasSelect;
            // drop the temporary selection; without a confirmed one, fall back to the first line
            if (selectInfo.lyricLines == null) {
                AppLogger.warnLog(SelectLyricAdapter.TAG, "clearSelect list is null");
            } else {
                Iterator<LyricLine> iterator = selectInfo.lyricLines.iterator();
                while (iterator.hasNext()) {
                    LyricLine line = iterator.next();
                    if (line != null && line.tempSelected) {
                        line.tempSelected = false;
                    }
                }
                // Without a confirmed selection, the line at firstSelectPosition becomes the
                // single temporary choice, provided that index lies inside the list.
                if (!isSelected && selectInfo.firstSelectPosition < selectInfo.lyricLines.size()) {
                    selectInfo.lyricLines.get(selectInfo.firstSelectPosition).tempSelected = true;
                    selectInfo.selectCount = 1;
                }
            }
        }
        AppLogger.infoLog(TAG4, "onCancelClick");
    }
}

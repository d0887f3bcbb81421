/*
 * Shows a RecyclerView list of upgrade items with section headers. When the first item's
 * deviceType is "APP", the list has an app header and the app row, then a device header and one
 * row per remaining device; otherwise it has one device header and the device rows. getItemCount,
 * getItemViewType and getItemEntity apply the same header offsets to map adapter positions onto
 * the data list, so a change to one header rule must be made in all three. Rows render upgrade
 * state from each DevUpgradeItem. For the app row, the download-success state starts APK
 * installation, which finishes the activity on success or shows a blocking dialog on failure.
 */
package com.huawei.hilink.upgrade.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.hilink_upgrade.R;
import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.upgrade.download.DownloadClient;
import com.huawei.hilink.upgrade.entiy.DevUpgradeItem;
import com.huawei.hilink.upgrade.util.AppUpgradeUtil;

import java.util.List;

/**
 * Uses the raw ViewHolder type because two holder classes are produced; onBindViewHolder tells
 * them apart with instanceof.
 */
public class LegacyDeviceUpgradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Download state codes compared against DevUpgradeItem.state in configProgressImage; only app
     * rows are checked against them.
     */
    public static final int CODE_STATUS_DOWNLOAD_INIT = 1000;
    public static final int CODE_STATUS_DOWNLOAD_START = 1001;
    public static final int CODE_STATUS_DOWNLOAD_STOP = 1002;
    public static final int CODE_STATUS_DOWNLOAD_PAUSE = 1003;
    public static final int CODE_STATUS_DOWNLOAD_RESTART = 1004;
    public static final int CODE_STATUS_DOWNLOAD_SUCCESS = 1005;
    public static final int CODE_STATUS_DOWNLOAD_ERROR = 1006;
    public static final int CODE_STATUS_DOWNLOAD_PROGRESS = 1007;
    private static final String TAG = "UpgradeRecyclerViewAdapter";
    /**
     * Backing list whose first element decides whether an app section is shown; setDatas replaces
     * the reference.
     */
    public List<DevUpgradeItem> mRVDatas;
    public LayoutInflater mLayoutInflater;
    public Context mContext;
    public Activity mActivity;
    /**
     * Read once per holder in onCreateViewHolder, so it must be set before rows are created for
     * their clicks to be wired.
     */
    public OnButtonClickListener mOnButtonClickListener;
    private AlertDialog mDlgAppDownload;
    /**
     * Last app item for which installation was started; compared by reference so rebinding the
     * same success state does not start a second install.
     */
    private DevUpgradeItem mInstallItem;
    /**
     * Holds the most recently inflated row or header view; overwritten on every onCreateViewHolder
     * call.
     */
    private View view;
    private RotateAnimation rotateAnimation;

    /**
     * 构造器
     *
     * @param context 上下文
     * @param activity 上下文
     * @param listDatas 列表数据
     */
    public LegacyDeviceUpgradeAdapter(Context context, Activity activity, List<DevUpgradeItem> listDatas) {
        LogUtil.d(TAG, "new BaseRecyclerViewAdapter() -- ");
        mContext = context;
        mActivity = activity;
        mLayoutInflater = LayoutInflater.from(context);
        mRVDatas = listDatas;
        // The cast requires the animation resource to be a rotate animation; any other root type
        // throws ClassCastException here.
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context,
                R.anim.pull_to_refresh_reverse_animation);
        // A linear interpolator keeps the rotation at constant speed instead of the default
        // easing.
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
    }


    /**
     * Only swaps the reference; the caller must notify the adapter, for example with
     * notifyDataSetChanged, for the list to redraw.
     */
    public void setDatas(List<DevUpgradeItem> listDatas) {
        mRVDatas = listDatas;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtil.d(TAG, "onCreateViewHolder() -- viewType = ", viewType);
        // View types are ITEM_TYPE ordinals from getItemViewType; app and device rows share one
        // layout and holder class, and the stored type records which section the holder belongs
        // to.
        if (viewType == ITEM_TYPE.ITEM_TYPE_APP.ordinal()
                || viewType == ITEM_TYPE.ITEM_TYPE_DEVICE.ordinal()) {
            view = mLayoutInflater.inflate(R.layout.item_upgrade_device_2, parent, false);
            final UpgradeItemHolder holder = new UpgradeItemHolder(view);

            // Listeners are attached only if a listener exists at this moment; holders created
            // before setOnButtonClickListener keep no click handling.
            if (mOnButtonClickListener != null) {
                holder.tipsImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, not captured at creation, because a
                        // holder is reused for other positions. It is an adapter position that
                        // includes header rows, and RecyclerView reports NO_POSITION (-1) while
                        // the item is removed or layout is pending.
                        int position = holder.getAdapterPosition();
                        mOnButtonClickListener.onButtonClick(position);
                    }
                });

                holder.cancelUpgradeImgBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        mOnButtonClickListener.onClickCancelBtn(position);
                    }
                });
            }

            holder.setType(viewType);

            return holder;
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_APP_HEADER.ordinal()
                || viewType == ITEM_TYPE.ITEM_TYPE_DEVICE_HEADER.ordinal()) {
            view = mLayoutInflater.inflate(R.layout.item_upgrade_header_2, parent, false);
            UpgradeItemHeaderHolder headerHolder = new UpgradeItemHeaderHolder(view);
            headerHolder.setType(viewType);
            return headerHolder;
        } else {
            // Any other view type yields null; for a non-empty list getItemViewType produces only
            // the four ITEM_TYPE ordinals.
            return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        LogUtil.d(TAG, "onBindViewHolder() Enter -----------------------> position = ", position);

        if (holder instanceof UpgradeItemHolder) {
            //设置列表内容
            DevUpgradeItem itemEntity = getItemEntity(position);
            // getItemEntity returns null for the header slot or a position past the end, and the
            // row then keeps whatever it showed before.
            if (itemEntity != null) {
                showItemView((UpgradeItemHolder) holder, itemEntity, position);
            }
        } else if (holder instanceof UpgradeItemHeaderHolder) {
            UpgradeItemHeaderHolder headerHolder = (UpgradeItemHeaderHolder) holder;
            int count = 0;

            // The app header keeps its layout text; only the device header gets an item count and
            // the visible one-key upgrade button.
            if (headerHolder.getType() == ITEM_TYPE.ITEM_TYPE_APP_HEADER.ordinal()) {
                LogUtil.d(TAG, "headerHolder.getType() == " + headerHolder.getType());
            } else {
                // The app item is left out of the device count. For example, [APP, d1, d2] gives 2
                // and [d1, d2] also gives 2. A header is bound only when getItemCount is above
                // zero, so the list has an element 0 here.
                if (mRVDatas.get(0).deviceType.equals("APP")) {
                    count = mRVDatas.size() - 1;
                } else {
                    count = mRVDatas.size();
                }
                headerHolder.textView.setText(mContext.getString(R.string.smart_device, String.valueOf(count)));
                headerHolder.oneKeyUpgrade.setVisibility(View.VISIBLE);
            }
        }

        LogUtil.d(TAG, "onBindViewHolder() End -----------------------> position = ", position);
    }

    /**
     * Delegates all row rendering to configProgressImage.
     */
    private void showItemView(UpgradeItemHolder holder, DevUpgradeItem itemEntity, int position) {
        // 设置进度背景显示
        configProgressImage(holder, itemEntity);
    }

    /**
     * Works in two stages. First, isUpgrading, upProgress, hasNewVer, isOnline and errorCode
     * decide whether the row shows progress, and the method returns early when it does not. Only
     * rows that are upgrading with upProgress other than -1 reach the state switch, and that
     * switch applies to app rows only.
     */
    private void configProgressImage(UpgradeItemHolder holder, DevUpgradeItem itemEntity) {
        LogUtil.d(TAG, "configProgressImage()  item.upProgress = ", itemEntity.upProgress,
                "item.isUpgrading=", itemEntity.isUpgrading, "---", itemEntity.deviceName,
                "---", itemEntity.state);

        // 未进行升级，检测到升级中
        if (itemEntity.isUpgrading && itemEntity.upProgress != -1) {
            // An upgrading row with known progress shows the tips button in black, then falls
            // through to the state switch below.
            holder.tipsImage.setVisibility(View.VISIBLE);
            holder.tipsImage.setTextColor(Color.parseColor("#000000"));
        } else {
            // A row that is not upgrading, has a new version, is online and has errorCode 0 or -1
            // is offered for upgrade, with an enabled button and an empty progress bar. Example:
            // hasNewVer true, isOnline true and errorCode 5 skips this branch, and both views are
            // hidden.
            if (itemEntity.hasNewVer && itemEntity.isOnline) {
                if (itemEntity.errorCode == 0 || itemEntity.errorCode == -1) {
                    holder.tipsImage.setVisibility(View.VISIBLE);
                    holder.tipsImage.setTextColor(Color.parseColor("#000000"));
                    holder.tipsImage.setText(mContext.getResources().getString(
                            R.string.app_update_control_updating_now));
                    holder.tipsImage.setEnabled(true);
                    holder.progress_bar.setVisibility(View.VISIBLE);
                    holder.progress_bar.setProgress(0);
                    return;
                }
            }
            // 升级完成和取消升级两种状态
            holder.tipsImage.setVisibility(View.GONE);
            // Every other row that is not upgrading hides both the button and the progress bar.
            holder.progress_bar.setVisibility(View.GONE);
            return;
        }

        // 升级进度设置
        if (TextUtils.equals(itemEntity.deviceType, "APP")) {
            // Device rows get no per-state rendering here. For app rows, each state code picks the
            // label and progress shown, and RESTART or an unknown code leaves the views as they
            // were.
            switch (itemEntity.state) {
                case CODE_STATUS_DOWNLOAD_INIT:
                    // 升级中图标设置
                    holder.itemView.setVisibility(View.VISIBLE);
                    holder.progress_bar.setVisibility(View.VISIBLE);
                    holder.tipsImage.setText(R.string.app_update_control_updating_now);
                    break;
                case CODE_STATUS_DOWNLOAD_START:
                    holder.progress_bar.setVisibility(View.VISIBLE);
                    // Shows the raw number with " %" appended, so upProgress 42 gives "42 %"; the
                    // bar gets the same value, so the bar's max defines what counts as complete.
                    holder.progressText.setText(new StringBuffer().append(itemEntity.upProgress).append(" %"));
                    holder.progress_bar.setProgress(itemEntity.upProgress);//设置步进
                    break;
                case CODE_STATUS_DOWNLOAD_STOP:
                    holder.progress_bar.setVisibility(View.VISIBLE);
                    holder.progress_bar.setProgress(itemEntity.upProgress);//设置步进
                    holder.tipsImage.setText(R.string.app_update_control_update_failed);
                    break;
                case CODE_STATUS_DOWNLOAD_PAUSE:
                    holder.progress_bar.setVisibility(View.VISIBLE);
                    holder.progress_bar.setProgress(itemEntity.upProgress);//设置步进
                    holder.tipsImage.setText(R.string.app_update_control_update_failed);
                    break;
                case CODE_STATUS_DOWNLOAD_SUCCESS:
                    holder.tipsImage.setText(R.string.update_app_install);
                    holder.progress_bar.setVisibility(View.VISIBLE);
                    holder.progress_bar.setProgress(itemEntity.upProgress);//设置步进
                    // A rebind of the same success item stops here, so installation starts at most
                    // once per item object.
                    if (mInstallItem == itemEntity) {
                        break;
                    }
                    mInstallItem = itemEntity;
                    // A false result deletes the downloaded package, shows the damaged-download
                    // dialog and hides the row; a true result finishes the activity.
                    if (!AppUpgradeUtil.installApk(mContext)) {
                        // 删除文件
                        DownloadClient.getInstance("").deleteFile("SmartHome.apk");
                        showAppDownloadDialog();
                        // 隐藏图片
                        holder.itemView.setVisibility(View.GONE);
                    } else {
                        mActivity.finish();
                    }
                    break;
                case CODE_STATUS_DOWNLOAD_ERROR:
                    holder.progress_bar.setVisibility(View.VISIBLE);
                    holder.progress_bar.setProgress(itemEntity.upProgress);//设置步进
                    holder.tipsImage.setText(R.string.app_update_control_update_failed);

                    break;
                case CODE_STATUS_DOWNLOAD_PROGRESS:
                    holder.progress_bar.setVisibility(View.VISIBLE);
                    holder.progressText.setText(new StringBuffer().append(itemEntity.upProgress).append(" %"));
                    holder.progress_bar.setProgress(itemEntity.upProgress);//设置步进
                    break;
                case CODE_STATUS_DOWNLOAD_RESTART:
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Dismisses any earlier dialog first so that only one is tracked. The dialog cannot be
     * cancelled with back, and both of its buttons close it and finish the activity.
     */
    private void showAppDownloadDialog() {
        LogUtil.d(TAG, "showAppWifiTipsDialog:");
        dismissCustomDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle("安装提示")
                .setMessage("APP下载文件损坏，请重新下载。")
                .setCancelable(false)
                .setNegativeButton(R.string.button_cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissCustomDialog();
                        mActivity.finish();
                    }
                })
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissCustomDialog();
                        mActivity.finish();
                    }
                });

        // show() throws BadTokenException when the activity's window is no longer valid; the
        // failure is only logged and no dialog appears.
        try {
            mDlgAppDownload = builder.create();
            mDlgAppDownload.show();
        } catch (WindowManager.BadTokenException exception) {
            LogUtil.e(TAG, "showAppChangelogDialog() Exception=", exception.getMessage());
        }
    }

    /**
     * Clears the reference even when the dialog was already hidden, so the next
     * showAppDownloadDialog starts from nothing.
     */
    private void dismissCustomDialog() {
        if (mDlgAppDownload != null) {
            if (mDlgAppDownload.isShowing()) {
                mDlgAppDownload.dismiss();
            }
            mDlgAppDownload = null;
        }

        LogUtil.d(TAG, "dismissCustomDialog: both -> null");
    }

    /**
     * Counts one header for a non-empty list plus one row per item, and adds a second header when
     * an app comes first and devices follow. Examples: [APP, d1, d2] gives 3+1+1 = 5, [APP] gives
     * 2, [d1, d2] gives 3, and null or empty gives 0.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (mRVDatas != null && mRVDatas.size() > 0) {
            count = mRVDatas.size() + 1;
            if (mRVDatas.size() > 1 && "APP".equals(mRVDatas.get(0).deviceType)) {
                count = count + 1;
            }
        }
        LogUtil.s(TAG, "getItemCount  count= ", count);
        return count;
    }


    /**
     * Layout for [APP, d1, d2]: 0 is the app header, 1 the app, 2 the device header, and 3 and 4
     * the devices. Without an app first, 0 is the device header and every later position is a
     * device.
     */
    @Override
    public int getItemViewType(int position) {
        if (mRVDatas != null && mRVDatas.size() > 0) {
            if ("APP".equals(mRVDatas.get(0).deviceType)) {
                if (mRVDatas.size() == 1) { // 只有一个app 的 header
                    if (position == 0) {
                        return ITEM_TYPE.ITEM_TYPE_APP_HEADER.ordinal();
                    } else {
                        return ITEM_TYPE.ITEM_TYPE_APP.ordinal();
                    }
                }
                if (position == 0) { // app 的header
                    return ITEM_TYPE.ITEM_TYPE_APP_HEADER.ordinal();
                } else if (position == 1) {
                    return ITEM_TYPE.ITEM_TYPE_APP.ordinal();
                } else if (position == 2) { // 设备的 header
                    return ITEM_TYPE.ITEM_TYPE_DEVICE_HEADER.ordinal();
                } else {
                    return ITEM_TYPE.ITEM_TYPE_DEVICE.ordinal();
                }
            } else {
                if (position == 0) {
                    return ITEM_TYPE.ITEM_TYPE_DEVICE_HEADER.ordinal();
                } else {
                    return ITEM_TYPE.ITEM_TYPE_DEVICE.ordinal();
                }
            }
        } else {
            // Reached only with a null or empty list, where getItemCount is 0; the default type is
            // 0, the same value as ITEM_TYPE_APP_HEADER's ordinal.
            return super.getItemViewType(position);
        }
    }


    /**
     * Maps an adapter position to a data item by removing the first header and, when an app
     * section is followed by devices, the device header. With [APP, d1, d2], position 1 gives 0
     * (APP), position 3 gives 2 then 1 (d1), and position 0 gives -1 and so null. Position 2 also
     * resolves to the app item, so the result is meaningful only for row positions.
     */
    public DevUpgradeItem getItemEntity(int position) {
        LogUtil.s(TAG, "getItemEntity before position = ", position);

        if (mRVDatas != null && mRVDatas.size() > 0) {
            position = position - 1;

            if (mRVDatas.size() > 1 && "APP".equals(mRVDatas.get(0).deviceType)) {
                if (position > 0) {
                    position = position - 1;
                }
            }
        }
        LogUtil.s(TAG, "getItemEntity after  position = ", position);

        // A value of -1 means the first header slot; a position at or past the list size means
        // there is no item.
        if (mRVDatas != null && (mRVDatas.size() <= position || position == -1)) {
            return null;
        }
        if (mRVDatas == null) {
            return null;
        }

        return mRVDatas.get(position);
    }


    /**
     * Holder for both app and device rows, with its views looked up once per inflation of the row
     * layout.
     */
    static class UpgradeItemHolder extends RecyclerView.ViewHolder {
        Button tipsImage;
        TextView progressText;
        ImageView cancelUpgradeImgBtn;
        /**
         * The ITEM_TYPE ordinal given at creation by onCreateViewHolder.
         */
        int type;
        ProgressBar progress_bar;

        public UpgradeItemHolder(View itemView) {
            super(itemView);
            tipsImage = (Button) itemView.findViewById(R.id.item_device_update_iv_tips);
            progressText = (TextView) itemView.findViewById(R.id.item_device_update_tv_progress);
            cancelUpgradeImgBtn = (ImageView) itemView.findViewById(R.id.cancel_upgrade_image_btn);
            progress_bar = (ProgressBar) itemView.findViewById(R.id.item_device_update_progress_bar);
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Holder for both section headers; its type tells onBindViewHolder whether it is the app or
     * the device header.
     */
    static class UpgradeItemHeaderHolder extends RecyclerView.ViewHolder {
        TextView textView;
        TextView oneKeyUpgrade;
        int type;

        public UpgradeItemHeaderHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text_header);
            oneKeyUpgrade = (TextView) itemView.findViewById(R.id.device_update_btn_one_key_update);
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }


    /**
     * Item 类型
     */
    public enum ITEM_TYPE {

        /**
         * APP 标头
         */
        ITEM_TYPE_APP_HEADER,
        /**
         * app类型
         */
        ITEM_TYPE_APP,
        /**
         * 设备标头
         */
        ITEM_TYPE_DEVICE_HEADER,
        /**
         * 设备类型
         */
        ITEM_TYPE_DEVICE
    }


    /**
     * Both callbacks receive adapter positions that include header rows; getItemEntity turns them
     * into data items.
     */
    public interface OnButtonClickListener {

        /**
         * 升级按钮点击事件监听
         *
         * @param index 索引
         */
        void onButtonClick(int index);

        /**
         * 取消升级按钮点击事件监听
         *
         * @param index 索引
         */
        void onClickCancelBtn(int index);

    }

}

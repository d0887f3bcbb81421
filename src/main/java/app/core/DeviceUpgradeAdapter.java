/*
 * Fills a RecyclerView with upgrade rows built from a list of device items and inserts header rows
 * between the groups. getItemCount, getItemViewType and getItemEntity share one position scheme.
 * When the first item has device type APP, it gets its own header and row, followed by a header
 * for the other devices; otherwise one header comes before all items. onCreateViewHolder inflates
 * a header or item layout by view type, and onBindViewHolder maps each position back to an item to
 * set the button, progress bar and text. For an APP item in state 1005 it starts the package
 * install once, then finishes the activity or shows a blocking error dialog.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hilink_upgrade.R;
import com.huawei.hilink.upgrade.activity.DevicesUpgradeActivity;
import com.huawei.hilink.upgrade.entiy.DevUpgradeItem;

import java.util.List;

public class DeviceUpgradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // APP设备页头的视图类型
    private static final int ITEM_TYPE_HEADER_FIRST_FOR_APP = 0;

    // 其它设备内容项的视图类型
    private static final int ITEM_TYPE_FOOTER_APP = 3;

    // 其它设备页头的视图类型
    private static final int ITEM_TYPE_HEADER = 2;

    private static final String TAG = DeviceUpgradeAdapter.class.getSimpleName();

    // APP设备内容项的视图类型
    private static final int ITEM_TYPE_CONTENT = 1;

    /**
     * Package-visible so ExitClickListener can finish it; it is also the owner of the
     * install-error dialog.
     */
    Activity activity;

    // 多设备升级子项的布局视图Inflater
    private LayoutInflater inflater;

    // 多设备升级Activity传入的数据项列表
    public List<DevUpgradeItem> items;

    // 一键升级和Item升级按钮点击后的监听器接口
    public OnUpgradeActionListener listener;

    /**
     * The one install-error dialog this adapter may hold; dismissCustomDialog dismisses it and
     * sets it back to null.
     */
    private AlertDialog dialog;

    private View currentView;

    /**
     * Shared by the whole adapter and never reset, so the install is tried at most once per
     * adapter instance, whichever row reaches state 1005 first.
     */
    private boolean installStarted;

    /**
     * May be null; in that case the inflater and animation are never set and the header count text
     * is skipped on bind.
     */
    private Context context;

    /**
     * 自定义RecyclerView所绑定的适配器
     *
     * @param context  上下文
     * @param activity 所属的Activity
     * @param items    需要展示的数据item列表
     */
    public DeviceUpgradeAdapter(Context context, @NonNull Activity activity,
                                @NonNull List<DevUpgradeItem> items) {
        AppLogger.debugLog(TAG, "new BaseRecyclerViewAdapter() -- ");
        this.activity = activity;
        this.items = items;
        // With a null context, context, inflater and rotateAnimation all stay null.
        if (context != null) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.pull_to_refresh_reverse_animation);
            // Kept only if the loaded resource is a RotateAnimation; the linear interpolator gives
            // it a constant rotation speed.
            if (animation instanceof RotateAnimation) {
                rotateAnimation = (RotateAnimation) animation;
                rotateAnimation.setInterpolator(new LinearInterpolator());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AppLogger.infoFormatted(TAG, "viewType is %{public}d ", viewType);
        // The literals 1 and 3 match ITEM_TYPE_CONTENT and ITEM_TYPE_FOOTER_APP, so APP rows and
        // other device rows share one layout and holder class.
        if (viewType == 1 || viewType == 3) {
            // currentView holds the most recently inflated row of either type. The bind code
            // changes the visibility of the bound row (holder.itemView), not of this one.
            currentView = inflater.inflate(R.layout.item_upgrade_device_2, parent, false);
            ItemHolder itemHolder = new ItemHolder(currentView);
            // listener不为空时，设置按钮的点击监听
            if (this.listener != null) {
                // Both listeners keep the holder, so the position is read when the click happens,
                // not when the row is created.
                itemHolder.tipsButton.setOnClickListener(new ItemUpgradeClickListener(this,
                    itemHolder));
                itemHolder.cancelButton.setOnClickListener(new CancelUpgradeClickListener(this,
                    itemHolder));
            }
            // Lets the holder still tell an APP row (1) from another device row (3), since both
            // use the same class.
            itemHolder.viewType = viewType;
            return itemHolder;
        } else if (viewType == 0 || viewType == 2) {
            // Both header types share one layout; onBindViewHolder tells them apart by the type
            // stored next.
            currentView = inflater.inflate(R.layout.item_upgrade_header_2, parent, false);
            HeaderHolder header = new HeaderHolder(currentView);
            header.type = viewType;
            return header;
        }
        AppLogger.infoLog(TAG, new Object[]{"此处不作任何处理"});
        return null;
    }

    /**
     * Set only in the constructor; it stays null if the context is null or the resource is not a
     * rotation.
     */
    private RotateAnimation rotateAnimation;

    /**
     * 该方法在子项显示到Screen之前被调用
     *
     * @param holder   自定义ViewHolder
     * @param position 当前子项索引
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppLogger.infoFormatted(TAG, "onBindViewHolder() Enter -> position is %{public}d", position);
        // Item holders and header holders are bound by separate branches; any other holder is only
        // logged.
        if (holder instanceof ItemHolder) {
            // Maps the adapter position to an index into items by skipping header rows. Headers
            // and out-of-range positions give null, and the reused view then keeps whatever an
            // earlier bind set.
            DevUpgradeItem item = getItemEntity(position);
            // 数据项存在时才进行显示处理
            if (item != null) {
                ItemHolder itemHolder = (ItemHolder) holder;
                AppLogger.infoFormatted(TAG,
                    "configProgressImage() item.upProgress is %{public}d, item.isUpgrading is %{public}b",
                    item.getUpProgress(), item.isUpgrading());
                // 针对升级中进度显示的处理
                if (item.isUpgrading() && item.getUpProgress() != -1) {
                    itemHolder.tipsButton.setVisibility(View.VISIBLE);
                    itemHolder.tipsButton.setTextColor(Color.BLACK);
                    // 如果是APP设备升级，需要进行特殊处理
                    if (TextUtils.equals(item.getDeviceType(), "APP")) {
                        // States not listed below leave text, progress and visibility as an
                        // earlier bind of this view set them.
                        switch (item.getState()) {
                            case 1000:
                                // Makes the row visible again if this view was hidden by the
                                // failed-install path before it was reused.
                                holder.itemView.setVisibility(View.VISIBLE);
                                // 显示加载环控件
                                itemHolder.progressBar.setVisibility(View.VISIBLE);
                                itemHolder.tipsButton.setText(
                                    R.string.app_update_control_updating_now);
                                break;
                            case 1001:
                            case 1007:
                                itemHolder.tipsButton.setText(
                                    R.string.app_update_control_updating_now);
                                itemHolder.progressBar.setVisibility(View.VISIBLE);
                                // Shows the percentage as text; for example, progress 42 gives "42
                                // %".
                                itemHolder.progressText.setText(
                                    new StringBuffer().append(item.getUpProgress()).append(" %"));
                                itemHolder.progressBar.setProgress(item.getUpProgress());
                                break;
                            case 1002:
                            case 1006:
                                itemHolder.progressBar.setVisibility(View.VISIBLE);
                                itemHolder.progressBar.setProgress(item.getUpProgress());
                                Resources resources = itemHolder.tipsButton.getResources();
                                // 获取字符串内容并且关键字部分着色显示
                                SpannableString spannableString = null;
                                if (resources != null) {
                                    String content = resources.getString(
                                        R.string.app_update_control_update_failed2);
                                    String keyWords = resources.getString(
                                        R.string.app_update_control_update_failed_key);
                                    // If resources are null or either string is empty, no span is
                                    // built and the button is given null text.
                                    if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(
                                        keyWords)) {
                                        spannableString = new SpannableString(content);
                                        // Only the first match of the keyword is coloured; for
                                        // example, content "ab key" with keyword "key" gives start
                                        // 3 and span end 6.
                                        if (content.contains(keyWords)) {
                                            int start = content.indexOf(keyWords);
                                            // getColor with a theme argument exists from API 23
                                            // (M); older versions use the one-argument form.
                                            int color =
                                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                                    ? resources.getColor(
                                                    R.color.add_device_scan_normal, null)
                                                    : resources.getColor(
                                                        R.color.add_device_scan_normal);

                                            // INCLUSIVE_EXCLUSIVE means text inserted at the
                                            // span's start takes the colour and text appended at
                                            // its end does not.
                                            spannableString.setSpan(
                                                new ForegroundColorSpan(color), start,
                                                start + keyWords.length(),
                                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                        }
                                    }
                                }
                                itemHolder.tipsButton.setText(spannableString);
                                break;
                            case 1005:
                                // The install is tried only on the first bind of a row in this
                                // state, and later rebinds skip it. On success the activity finishes. On
                                // failure the downloaded package is deleted and a dialog is shown
                                // that cannot be cancelled, and both of its buttons finish the
                                // activity.
                                itemHolder.tipsButton.setText(R.string.update_app_install);
                                // 显示加载环控件
                                itemHolder.progressBar.setVisibility(View.VISIBLE);
                                itemHolder.progressBar.setProgress(item.getUpProgress());
                                // 启动安装
                                if (installStarted) {
                                    break;
                                }
                                // Set before the attempt, so a failed install is not tried again
                                // by this adapter either.
                                installStarted = true;
                                // A false return takes the failure path: delete the package, show
                                // the dialog and hide the row. True finishes the activity.
                                if (!ApkUpgradeManager.installApk(context)) {
                                    // 直接删掉包
                                    ApkDownloader apkDownloader = ApkDownloader.getInstance("");
                                    // An empty file name is only logged and nothing is deleted.
                                    String input = ApkUpgradeManager.getApkFileName();
                                    if (TextUtils.isEmpty(input)) {
                                        AppLogger.warnLog(ApkDownloader.TAG,
                                            "input delete FileName null");
                                    } else {
                                        ApkDownloader.deleteFile(input, apkDownloader.config);
                                    }
                                    if (activity != null) {
                                        AppLogger.infoLog(TAG,
                                            new Object[]{"showAppWifiTipsDialog:"});
                                        // Dismisses any earlier dialog first, so the adapter holds
                                        // and shows at most one.
                                        dismissCustomDialog();
                                        // 首先创建AlertDialog对象
                                        AlertDialog.Builder dialogBuilder =
                                            new AlertDialog.Builder(activity).setCancelable(false);
                                        // AlertDialog中使用自定义的布局
                                        View dialogView = View.inflate(activity,
                                            R.layout.app_file_error, null);
                                        dialogBuilder.setView(dialogView);
                                        TextView dialogMessage =
                                            dialogView.findViewById(R.id.tv_title);
                                        TextView dialogContent =
                                            dialogView.findViewById(R.id.tv_content);
                                        dialogMessage.setText(R.string.string_install_tip);
                                        dialogContent.setText(R.string.string_app_download_error);

                                        Button negativeBtn =
                                            dialogView.findViewById(R.id.permission_dlg_no);
                                        Button positiveBtn =
                                            dialogView.findViewById(R.id.permission_dlg_yes);
                                        negativeBtn.setText(R.string.button_cancle);
                                        positiveBtn.setText(R.string.button_ok);
                                        // 添加对话框中各按钮与按钮事件
                                        negativeBtn.setOnClickListener(
                                            new ExitClickListener(DeviceUpgradeAdapter.this));
                                        positiveBtn.setOnClickListener(
                                            new ExitClickListener(DeviceUpgradeAdapter.this));
                                        // create and show can throw BadTokenException when the
                                        // activity window is no longer valid. The error is only
                                        // logged, and the activity is left open.
                                        try {
                                            dialog = dialogBuilder.create();
                                            // The bottom-dialog styling is applied only when the
                                            // host is DevicesUpgradeActivity.
                                            if (activity instanceof DevicesUpgradeActivity) {
                                                DevicesUpgradeActivity.styleBottomDialog(dialog);
                                            }
                                            dialog.show();
                                        } catch (WindowManager.BadTokenException e) {
                                            AppLogger.errorLog(TAG, "showAppChangelogDialog error");
                                        }
                                    }
                                    // Hides the bound row.
                                    holder.itemView.setVisibility(View.GONE);
                                } else {
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // Error codes 0 and -1 both count as no error; any other code, for example 5,
                    // hides the button even for an online item that has a new version.
                    boolean hasNoError =
                        item.getErrorCode() == 0 || item.getErrorCode() == -1;
                    // 针对非升级中的设置升级按钮，如：有新版本，可点击升级
                    if (item.isHasNewVersion() && item.isOnline() && hasNoError) {
                        itemHolder.tipsButton.setVisibility(View.VISIBLE);
                        itemHolder.tipsButton.setTextColor(Color.BLACK);
                        // 显示有新版本，且设备在线
                        itemHolder.tipsButton.setText(R.string.app_update_control_updating_now);
                        // 可以进行点击
                        itemHolder.tipsButton.setEnabled(true);
                        itemHolder.progressBar.setVisibility(View.VISIBLE);
                        // Resets progress to 0 because a reused view may still show an earlier
                        // value.
                        itemHolder.progressBar.setProgress(0);
                    } else {
                        // Hidden when there is no new version, the device is offline, or an error
                        // code is set.
                        itemHolder.tipsButton.setVisibility(View.GONE);
                        itemHolder.progressBar.setVisibility(View.GONE);
                    }
                }
            }
        } else if (holder instanceof HeaderHolder) {
            // 针对头部的设置
            HeaderHolder headerHolder = (HeaderHolder) holder;
            // 如果类型为0，则代表是APP设备的页头，只打印日志
            if (headerHolder.type == 0) {
                AppLogger.infoFormatted(TAG, "headerHolder.getType() is %{public}d",
                    headerHolder.type);
            } else {
                // 针对非APP设备的处理，其它常规设备处理
                int itemCount = items != null ? items.size() : 0;
                DevUpgradeItem item = itemCount > 0 ? items.get(0) : null;
                // 如果首项为APP设备，数量中不计入该项
                if (item != null) {
                    if ("APP".equals(item.getDeviceType())) {
                        itemCount -= 1;
                    }
                } else {
                    // A null first item shows a count of 0 whatever the list size.
                    itemCount = 0;
                }
                if (context != null) {
                    headerHolder.headerText.setText(
                        context.getString(R.string.smart_device, String.valueOf(itemCount)));
                }
                // The one-key button is shown on every non-APP header.
                headerHolder.oneKeyButton.setVisibility(View.VISIBLE);
            }
        } else {
            AppLogger.infoLog(TAG, new Object[]{"此处不符合条件，不做任何处理"});
        }
        AppLogger.infoFormatted(TAG, "onBindViewHolder() End -> position is %{public}d", position);
    }

    /**
     * Dismisses the dialog only if it is showing, and drops the reference either way, so calling
     * this again does nothing.
     */
    final void dismissCustomDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        AppLogger.infoLog(TAG, new Object[]{"dismissCustomDialog: both -> null"});
    }

    /**
     * 获取设置有多少个数据项到adapter中
     *
     * @return 需要展示的xml布局子项总数
     */
    @Override
    public int getItemCount() {
        // 多设备升级数据项缓存器的数量+header个数(1)
        int size = 0;
        // A null or empty list gives 0 rows, so not even a header is shown.
        if (items != null && !items.isEmpty()) {
            size += items.size();
            DevUpgradeItem item = items.get(0);
            // Adds the header before the first group; a second header is added only when APP comes
            // first and more items follow. For example, 3 items with APP first give 3+1+1 = 5
            // rows, 3 items without APP give 3+1 = 4, and a single APP item gives 1+1 = 2.
            size += 1;
            // 如果数据项多于1个并且首项是APP设备类型，那么需要额外显示一个页头
            if (items.size() > 1 && item != null && "APP".equals(item.getDeviceType())) {
                size += 1;
            }
        }
        AppLogger.infoFormatted(TAG, "getItemCount count is %{public}d", size);
        return size;
    }

    /**
     * 根据位置索引返回item对应的布局类型
     *
     * @param position 索引值
     * @return 布局类型ID
     */
    @Override
    public int getItemViewType(int position) {
        // Must stay in step with getItemCount and getItemEntity: all three decide the layout from
        // the first item alone.
        if (items != null && !items.isEmpty()) {
            // APP first gives header 0 and then content 1, and with more items, header 2 followed
            // by type 3 rows. A null or non-APP first item gives header 2, then type 3 rows.
            DevUpgradeItem item = items.get(0);
            // 设备数据项存在，且数据项中的devType为APP设备时
            if (item != null && "APP".equals(item.getDeviceType())) {
                // A single APP item has no second header: position 0 is the header and 1 is its
                // content.
                if (items.size() == 1) {
                    return position == 0 ? ITEM_TYPE_HEADER_FIRST_FOR_APP
                        : ITEM_TYPE_CONTENT;
                } else {
                    if (position == 0) {
                        // 第一个类型为APP设备页头
                        return ITEM_TYPE_HEADER_FIRST_FOR_APP;
                    } else if (position == 1) {
                        // 第二个类型为APP设备内容项
                        return ITEM_TYPE_CONTENT;
                    } else if (position == 2) {
                        // 第三个类型为其它设备页头
                        return ITEM_TYPE_HEADER;
                    } else {
                        // 第三个之后类型为其它设备内容项
                        return ITEM_TYPE_FOOTER_APP;
                    }
                }
            } else {
                // 其它情况下
                if (position == 0) {
                    // 第一个类型为页头
                    return ITEM_TYPE_HEADER;
                } else {
                    // 后面的类型为设备内容项
                    return ITEM_TYPE_FOOTER_APP;
                }
            }
        }
        // Reached only for an empty or null list, where getItemCount is 0 anyway.
        return super.getItemViewType(position);
    }

    /**
     * 根据索引获取对应数据项
     *
     * @param position 索引值
     * @return 对应的数据项
     */
    public final DevUpgradeItem getItemEntity(int position) {
        AppLogger.infoFormatted(TAG, "getItemEntity before position is %{public}d", position);
        if (items != null && !items.isEmpty()) {
            boolean isAppFirst = false;
            boolean isContentFirst = false;
            // Subtracts the first header. For example, with APP first and 3 items, positions 1, 3
            // and 4 become 0, 1 and 2.
            int newPosition = position - 1;
            // 获取设备数据列表
            DevUpgradeItem item = items.get(0);
            // isContentFirst marks lists without a second header: a single item or a null first
            // item.
            if (items.size() <= 1 || item == null) {
                // 如果列表只有一项或者首项为空，那么为true
                isContentFirst = true;
            }
            // 首项为APP设备
            if (item != null && "APP".equals(item.getDeviceType())) {
                isAppFirst = true;
            }
            // The second header shifts only positions after the APP row. Position 2, the other
            // header, also maps to 0 but is never bound as an item.
            if (isContentFirst == false && isAppFirst == true) {
                newPosition = newPosition > 0 ? newPosition - 1 : newPosition;
            }
            // 设置当前position
            position = newPosition;
        }
        AppLogger.infoFormatted(TAG, "getItemEntity after position is %{public}d", position);
        // 针对合法的position索引进行数据项获取
        if ((items != null && items.size() <= position) || position == -1) {
            return null;
        }
        if (items == null) {
            return null;
        }
        // Reached for inputs below 0; for example, a position of -1 becomes -2.
        if (position < 0) {
            AppLogger.warnLog(TAG, "position is invalid");
            return null;
        }
        return items.get(position);
    }

    // Item升级按钮点击后，通知监听器对应的位置
    static void onItemUpgradeClicked(DeviceUpgradeAdapter adapter, ItemHolder itemHolder) {
        // The adapter position counts header rows, so the listener receives that value and not an
        // index into items. It is -1 (NO_POSITION) if the holder is no longer bound.
        int adapterPosition = itemHolder.getAdapterPosition();
        adapter.listener.onItemUpgradeClick(adapterPosition);
    }

    // 取消按钮点击后，通知监听器
    static void onCancelClicked(DeviceUpgradeAdapter adapter, ItemHolder itemHolder) {
        itemHolder.getAdapterPosition();
        // Reports through the one-key callback; no position is passed on.
        adapter.listener.onOneKeyUpdateClick();
    }

    /**
     * 多设备升级Activity的按钮点击后的监听器接口
     */
    public interface OnUpgradeActionListener {
        // 取消按钮被点击后的回调函数
        void onOneKeyUpdateClick();

        // Item升级按钮被点击后的回调函数
        void onItemUpgradeClick(int itemIndex);
    }

    /**
     * type is 0 for the APP header and 2 for the other-devices header; it is set on creation and
     * read on bind.
     */
    static final class HeaderHolder extends RecyclerView.ViewHolder {
        TextView headerText;
        TextView oneKeyButton;
        int type;

        HeaderHolder(@NonNull View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.text_header);
            oneKeyButton = itemView.findViewById(R.id.device_update_btn_one_key_update);
        }
    }

    /**
     * Views are looked up once per inflated row; tipsButton and cancelButton get click listeners
     * only if the adapter's listener was set at creation.
     */
    static final class ItemHolder extends RecyclerView.ViewHolder {
        Button tipsButton;
        ProgressBar progressBar; // 当前item的显示效果，显示进度图
        TextView progressText;// 当前item点击升级按钮后显示的进度值
        ImageView cancelButton;
        int viewType;
        ItemHolder(@NonNull View itemView) {
            super(itemView);
            tipsButton = itemView.findViewById(R.id.item_device_update_iv_tips);
            progressText = itemView.findViewById(R.id.item_device_update_tv_progress);
            cancelButton = itemView.findViewById(R.id.cancel_upgrade_image_btn);
            progressBar = itemView.findViewById(R.id.item_device_update_progress_bar);
        }
    }
}

package app.core;

import android.app.Activity;

import org.json.JSONObject;

/**
 * 对话框显示任务，用于显示广告卡片对话框。<br>
 * 该类封装了对 PlacardDialogHelper 的调用。<br>
 *
 */
final class JsonDispatchTask implements Runnable {
    /**
     * Activity 实例，用于显示对话框。
     */
    private final Activity activity;

    /**
     * 包含广告卡片信息的 JSON 对象。
     */
    private final JSONObject json;

    /**
     * 构造函数，初始化对话框显示任务。<br>
     *
     * @param activity Activity 实例，用于显示对话框。
     * @param json 包含广告卡片信息的 JSON 对象。
     */
    public JsonDispatchTask(final Activity activity, final JSONObject json) {
        super();

        this.activity = activity;
        this.json = json;
    }

    /**
     * 重写接口方法，显示广告卡片对话框。<br>
     * 调用 PlacardDialogHelper 的处理方法显示广告卡片对话框。<br>
     *
     */
    @Override
    public final void run() {
        // The activity stays referenced by this task until it runs, so a delayed post keeps it
        // alive that long.
        PlacardDialogHelper.createAndShowDialog(activity, json);
    }
}

package app.core;

/**
 * 结果分发任务类，用于分发响应结果。<br>
 * 该类实现了 Runnable 接口，负责将 RestfulResponse 传递给监听器。<br>
 *
 */
final class ResultDispatchTask implements Runnable {
    /**
     * VOIP 回调监听器实例。
     */
    private final FamilyCallController.VoipCallbackAdapter listener;

    /**
     * 要分发的响应结果。
     */
    private final RestfulResponse result;

    /**
     * 构造函数，初始化结果分发任务。<br>
     *
     * @param listener VOIP 回调监听器实例。
     * @param result 要分发的响应结果。
     */
    public ResultDispatchTask(final FamilyCallController.VoipCallbackAdapter listener, final RestfulResponse result) {
        super();

        this.listener = listener;
        this.result = result;
    }

    /**
     * 重写接口方法，执行结果分发操作。<br>
     * 调用监听器的 handleResponse 方法，将响应结果传递给监听器。<br>
     *
     */
    @Override
    public final void run() {
        listener.handleResponse(result);
    }
}

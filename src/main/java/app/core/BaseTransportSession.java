/*
 * Drives a list of RequestTask objects over a channel and reports the outcome to a
 * SessionCallback. sendNext executes the head task. handleResponse routes a JSON response to the
 * head task. onBytes removes the finished head, hands the received bytes to the next task and,
 * when state.autoExecute is set, runs it. When the list empties, onBytes reports code 0 with the
 * last buffer. Success, cancel, abort, a channel error via onResult and the 15-second TimeoutTask
 * all stop the timer, remove requestId from TaskRegistry.tasks and call sender.onComplete; the
 * guarded entry points return early once state is finished or aborted.
 */
package app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a queue of request tasks over a channel, aborting after a 15 second timeout.
 */
public abstract class BaseTransportSession implements ChannelListener {
    /**
     * Holds the progress flags (finished, aborted, autoExecute, status) that every entry point
     * reads; this class never assigns it, so it must be set before any other method runs.
     */
    protected Codec state;

    protected MessageType transport;
    /**
     * The head entry is the task in flight; only onBytes removes it, once that task's reply bytes
     * arrive.
     */
    protected List<RequestTask> pendingTasks;
    /**
     * Taken from request.headers; it receives outgoing frames through send and the single final
     * result through onComplete.
     */
    SessionCallback sender;
    /**
     * The last task read from the head of pendingTasks; every ending path except success cancels
     * it so in-flight work stops.
     */
    RequestTask currentTask;
    /**
     * Key of this session in TaskRegistry.tasks; each ending path removes it there, but only when
     * it is non-empty.
     */
    public String requestId;
    private TimeoutTask timeoutTask;
    private Timer timer;

    /**
     * Base transport session
     *
     * @param request request
     */
    public BaseTransportSession(@NonNull RequestHolder request) {
        this.sender = request.headers;
        this.requestId = request.name;
        this.timer = new Timer();
        this.timeoutTask = new TimeoutTask();
        // The timer starts here, so the 15 * 1000 ms limit covers the whole session from
        // construction, not each task separately.
        this.timer.schedule(timeoutTask, 15 * 1000);
        this.pendingTasks = new ArrayList<>();
    }

    /**
     *  Sender sends failure content
     *
     * @param errorCode errorCode
     */
    private void reportError(int errorCode) {
        // Sends the frame {"message": 32896, "payload": {"errorCode": code}} to the sender, then
        // aborts with the same code; a JSONException skips the frame but still aborts.
        CallSiteLogger.debug();
        try {
            JSONObject errorCodeJson = new JSONObject();
            errorCodeJson.put("errorCode", errorCode);

            JSONObject outMsg = new JSONObject();
            outMsg.put("message", 32896);
            outMsg.put("payload", errorCodeJson);
            sender.send(requestId, ByteUtils.utf8Bytes(outMsg.toString()));
            CallSiteLogger.info();
        } catch (JSONException e) {
            CallSiteLogger.error();
        }
        abort(errorCode);
    }


    /**
     * handle response
     *
     * @param response response
     */
    public final void handleResponse(@NonNull JSONObject response) {
        CallSiteLogger.debug();
        // A response that arrives after the session has ended is dropped.
        if (state.isAborted() || state.isFinished()) {
            CallSiteLogger.warn();
            CallSiteLogger.debug();
            if (state.isFinished() || state.isAborted()) {
                return;
            }
            abort(-268435455);
            return;
        }

        // With an empty queue no task is waiting for this response.
        if (pendingTasks.isEmpty()) {
            CallSiteLogger.error();
            CallSiteLogger.debug();
            if (state.isFinished() || state.isAborted()) {
                return;
            }
            abort(-268435455);
            return;
        }

        // The head is read but not removed; onBytes removes it later.
        currentTask = pendingTasks.get(0);
        CallSiteLogger.info();
        if (currentTask == null) {
            CallSiteLogger.error();
            reportError(1);
            return;
        }
        // A CodedException from the task sends an error frame to the sender and aborts with that
        // exception's errorCode.
        try {
            currentTask.onResponse(response);
        } catch (CodedException e) {
            e.getMessage();
            CallSiteLogger.error();
            reportError(e.errorCode);
        }
    }

    /**
     * Cancels the session and reports the cancellation
     */
    public final void cancel() {
        CallSiteLogger.debug();
        // An ended session is left alone. Otherwise it is marked aborted and -2147483646 is
        // reported to the sender.
        if (state.isFinished() || state.isAborted()) {
            return;
        }
        state.markAborted();
        timeoutTask.cancel();
        timer.cancel();
        if (currentTask != null) {
            currentTask.cancel();
        }
        sender.onComplete(requestId, -2147483646, new byte[]{});
        TaskRegistry registry = TaskRegistry.getInstance();
        if (!TextUtils.isEmpty(requestId)) {
            registry.tasks.remove(requestId);
        }
        CallSiteLogger.debug();
    }

    /**
     * Ends the session with the given code and an empty payload. There is no ended-state check
     * here, so the callers that need one, such as onResult, make it first.
     */
    private void abort(int error) {
        CallSiteLogger.error();
        state.markAborted();
        timeoutTask.cancel();
        timer.cancel();
        if (currentTask != null) {
            currentTask.cancel();
        }
        TaskRegistry registry = TaskRegistry.getInstance();
        if (!TextUtils.isEmpty(requestId)) {
            registry.tasks.remove(requestId);
        }
        sender.onComplete(requestId, error, new byte[]{});
        CallSiteLogger.error();
    }

    /**
     * Executes the first pending task
     */
    public final void sendNext() {
        // Runs the head task without removing it. state.advance runs only if execute returns
        // normally. An empty queue or a null head only logs.
        CallSiteLogger.debug();
        boolean isEmpty = pendingTasks.isEmpty();
        if (isEmpty) {
            CallSiteLogger.error();
            return;
        }
        currentTask = pendingTasks.get(0);
        if (currentTask == null) {
            CallSiteLogger.error();
            return;
        }
        try {
            currentTask.execute();
        } catch (CodedException e) {
            e.getMessage();
            CallSiteLogger.error();
            abort(e.errorCode);
            return;
        }
        state.advance();
    }

    @Override
    public final void onResult(int errCode) {
        // A channel error code ends the session through abort, unless the session has already
        // ended.
        CallSiteLogger.debug();
        if (state.isFinished() || state.isAborted()) {
            return;
        }
        abort(errCode);
    }

    @Override
    public final synchronized void onBytes(@NonNull byte[] buffer) {
        CallSiteLogger.debug();
        if (state.isFinished() || state.isAborted()) {
            return;
        }
        // handle previous task
        if (!pendingTasks.isEmpty()) {
            pendingTasks.remove(0);
        }
        // if channel is binary channel, clear content
        RequestTask task = currentTask;
        // The check uses currentTask, the task that just finished, not the new head.
        if (task instanceof BinaryTask) {
            sender.reset();
        }
        // The last task is done, so the buffer becomes the session's successful result.
        if (pendingTasks.isEmpty()) {
            // send response to upper layer
            state.advance();
            Object[] args = new Object[1];
            args[0] = state.getStatus();
            CallSiteLogger.info();
            CallSiteLogger.debug();
            timeoutTask.cancel();
            timer.cancel();
            sender.onComplete(requestId, 0, buffer);
            CallSiteLogger.info();
            TaskRegistry registry = TaskRegistry.getInstance();
            if (!TextUtils.isEmpty(requestId)) {
                registry.tasks.remove(requestId);
            }
            return;
        }
        currentTask = pendingTasks.get(0);
        // The received bytes become the next task's input.
        currentTask.setInput(buffer);
        // Without autoExecute the next task only stores its input; sendNext must be called to run
        // it.
        if (state.autoExecute) {
            try {
                currentTask.execute();
            } catch (CodedException e) {
                abort(e.errorCode);
            }
        }
    }

    /**
     * Write chunk
     *
     * @param id id
     * @param data data
     * @return boolean
     */
    @Override
    public final boolean writeChunk(String id, byte[] data) {
        // Passes the caller's id straight through rather than requestId.
        return sender.send(id, data);
    }

    /**
     * Get session state
     *
     * @return state holder
     */
    public final StateHolder getState() {
        return state;
    }

    /**
     * Runs once, 15 seconds after construction. It ends the session with a fixed code and an empty
     * payload, holding the same lock as onBytes.
     */
    final class TimeoutTask extends TimerTask {

        @Override
        public void run() {
            CallSiteLogger.debug();
            synchronized (BaseTransportSession.this) {
                if (state.isFinished() || state.isAborted()) {
                    return;
                }
                state.markAborted();
                // The task itself is already running, so only the timer is cancelled.
                timer.cancel();
                if (currentTask != null) {
                    currentTask.cancel();
                }
                TaskRegistry registry = TaskRegistry.getInstance();
                if (!TextUtils.isEmpty(requestId)) {
                    registry.tasks.remove(requestId);
                }
                sender.onComplete(requestId, -268435453, new byte[]{});
            }
            CallSiteLogger.debug();
        }
    }
}

package com.pelridor.mrt.core.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * DESCRIPTION:
 * <p>
 * {@link ThreadPoolTaskExecutor}
 * is responsible for executing the {@link Task}, the actual work is carried out on {@link Task#performOperation(Object[])}.
 * After operation is performed, result is sent to Main thread using a Handler.
 * </p>
 */
public abstract class Task<R, P> implements Handler.Callback, Runnable {

    private volatile boolean mIsTaskCancelled;

    private OnTaskCompleted mOnTaskCompleted;

    private P[] mParams;

    private Handler mHandler;

    protected Task(OnTaskCompleted onTaskCompleted, P... params) {
        this.mParams = params;
        this.mOnTaskCompleted = onTaskCompleted;
        // Bound to the main looper, so handleMessage always runs on the main thread, whichever
        // thread builds or runs the task.
        mHandler = new Handler(Looper.getMainLooper(), this);

    }

    /**
     * Executes the task with the specified parameters. The task returns
     * a result.
     * @param params The parameters of the task.
     * @return A result, defined by the subclass of this task.
     */
    public abstract R performOperation(P... params);

    @Override
    public void run() {
        // Runs on the executor's thread. Cancelling does not stop this call; subclasses may poll
        // isTaskCancelled().
        R result = performOperation(mParams);
        // A null result is still posted and arrives as a null obj.
        Message message = Message.obtain();
        message.obj = result;
        mHandler.sendMessage(message);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // cancelTask clears the listener, so a result that arrives after cancelling is dropped and
        // false is returned.
        if (mOnTaskCompleted != null) {
            mOnTaskCompleted.onComplete(msg.obj);
            return true;
        }
        return false;
    }

    /**
     * Method to explicitly cancel the task={@link Task}
     */
    public void cancelTask() {
        mIsTaskCancelled = true;
        mOnTaskCompleted = null;
    }

    /**
     * Method to identify if task is cancelled, in that case even if task is completed, according
     * to {@link Task#handleMessage(Message)} result will not be propagated back to calling component.
     * @return Boolean flag suggesting task is cancelled or not.
     */
    protected boolean isTaskCancelled() {
        return mIsTaskCancelled;
    }
}

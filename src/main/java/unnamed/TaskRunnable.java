/*
 * Runs a BackgroundTask on whichever thread executes this runnable, then delivers the result to
 * the callback on the activity's UI thread.
 */
package unnamed;

import android.app.Activity;

public final class TaskRunnable implements Runnable {
    private final BackgroundTask task;
    private final Activity activity;
    private final ResultCallback callback;

    public TaskRunnable(BackgroundTask task, Activity activity, ResultCallback callback, int index) {
        this.task = task;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        // An exception thrown by invoke propagates out of run, so no callback is posted.
        Object value = task.invoke();
        activity.runOnUiThread(() -> callback.complete(value));
    }
}

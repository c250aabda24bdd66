/*
 * Converts a finished Task into a Status on a BaseImplementation.ResultHolder. Success is reported
 * as RESULT_SUCCESS, and failures go through setFailedResult with a status chosen from the task's
 * outcome.
 */
package app.location.gms;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class TaskCompleteListener implements OnCompleteListener {

    public final int type;
    public final BaseImplementation.ResultHolder resultHolder;

    public TaskCompleteListener(BaseImplementation.ResultHolder holder, int type) {
        this.type = type;
        this.resultHolder = holder;
    }

    @Override
    public final void onComplete(Task task) {
        ApiException status;
        BaseImplementation.ResultHolder holder = this.resultHolder;

        // Only the task's outcome matters: its result value is never read, so any successful task
        // reports the same RESULT_SUCCESS.
        if (task.isSuccessful()) {
            holder.setResult(Status.RESULT_SUCCESS);
        } else {
            // Cancellation is checked
            // first. An ApiException passes its own status, and anything else becomes an internal
            // error.
            if (task.isCanceled()) {
                holder.setFailedResult(Status.RESULT_CANCELED);
            } else {
                Exception exception = task.getException();
                if (exception instanceof ApiException) {
                    status = (ApiException) exception;
                    holder.setFailedResult(status.getStatus());
                } else {
                    // For example, a task that failed with an IllegalStateException reports
                    // RESULT_INTERNAL_ERROR.
                    holder.setFailedResult(Status.RESULT_INTERNAL_ERROR);
                }
            }
        }
    }
}

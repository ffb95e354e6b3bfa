// Stand-in for the host app: the task executor service (id 4), running tasks on a background thread
// of the ExecutorService the host gives it.
package tcs;

import java.util.concurrent.ExecutorService;

public class TaskExecutor {

    private final ExecutorService mExecutor;

    public TaskExecutor(ExecutorService executor) {
        mExecutor = executor;
    }

    /** Runs {@code task} on the executor; {@code name} only names the task. */
    public void addTask(Runnable task, String name) {
        mExecutor.execute(task);
    }
}

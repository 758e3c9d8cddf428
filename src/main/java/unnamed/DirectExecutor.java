/*
 * Executor that runs each task at once on the calling thread, so exceptions from the task reach
 * the caller of execute.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    public DirectExecutor() {
    }

    @Override
    public final void execute(Runnable runnable) {
        runnable.run();
    }

    public DirectExecutor(int i) {
    }
}

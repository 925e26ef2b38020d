package bookreader.threadpool;

import java.util.concurrent.Executor;

/**
 * The reader's shared pool for urgent work (page sizing and asset loading).
 */
public class GlobalThreadPool {
    public static final Executor THREAD_POOL_EXECUTOR_URGENT = new PriorityExecutor(
            Math.max(2, Runtime.getRuntime().availableProcessors()));
}

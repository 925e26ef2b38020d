package bookreader.threadpool;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool that runs waiting tasks by their priority, highest first (tasks that are not
 * Important count as 0).
 */
public class PriorityExecutor extends ThreadPoolExecutor {

    /**
     * A task that tells its priority.
     */
    public interface Important {
        int getPriority();
    }

    public PriorityExecutor(int threads) {
        super(threads, threads, 1, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(11,
                (a, b) -> Integer.compare(priorityOf(b), priorityOf(a))));
    }

    private static int priorityOf(Runnable r) {
        return r instanceof Important ? ((Important) r).getPriority() : 0;
    }
}

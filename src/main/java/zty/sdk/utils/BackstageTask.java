/*
 * Runs submitted Runnables on one process-wide cached thread pool, which starts threads on demand
 * and reuses idle ones.
 */
package zty.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class BackstageTask {

	private static final BackstageTask instance = new BackstageTask();

	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static BackstageTask getInstance() {
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}

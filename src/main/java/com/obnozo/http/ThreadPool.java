package com.obnozo.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

	private static ExecutorService service;
	private static final int THREAD_COUNT = 5;

	/**
	 * Returns single ton thread executor where pool of threads reused
	 * optimally on different http request.
	 * 
	 * @return ThreadExecutor.
	 */
	public static ExecutorService getTheadExecutor() {
		if (service == null) {
			// The pool is created on the first call. After shutDownNow, the next call builds a new
			// pool.
			service = Executors.newFixedThreadPool(THREAD_COUNT);
		}
		return service;
	}
	
	/**
	 * Shutdown all existing threads immediately.
	 */
	public static void shutDownNow() {
		if (service != null) {
			// Interrupts running tasks and drops queued ones.
			service.shutdownNow();
			service = null;
		}
	}
}

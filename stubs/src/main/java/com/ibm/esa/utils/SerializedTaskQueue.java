/*
 * Stand-in for the ESA agent's SerializedTaskQueue (the agent's utility bundle can't be had
 * here): runs the tasks added to it one after another on a thread of its own.
 */
package com.ibm.esa.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SerializedTaskQueue {

	private final ExecutorService executor;

	public SerializedTaskQueue(final String name) {
		executor = Executors.newSingleThreadExecutor(task -> new Thread(task, name));
	}

	public void add(Runnable task) {
		executor.execute(task);
	}

	public void close() {
		executor.shutdown();
	}
}

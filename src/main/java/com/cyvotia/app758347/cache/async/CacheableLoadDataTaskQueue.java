package com.cyvotia.app758347.cache.async;

import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.event.ICallback;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;

/**
 * Manage a queue of asynchronous tasks that load data.  Each starts when enqueue()d and
 * runs until completion or exception (or manually canceled via cancelLast() method).
 * 
 *
 * @param <T> IAsyncCacheable that implements the loadData method for various Callbacks
 * @param <C> ICallback called when T's loadData method completes
 * @param <K> Key that also uniquely identifies T
 */
public final class CacheableLoadDataTaskQueue<T extends IAsyncCacheable<K>, C extends ICallback<T>, K extends Comparable<K>> {

	private ConcurrentLinkedQueue<CacheableLoadDataTask<T, C, K>> queue = new ConcurrentLinkedQueue<CacheableLoadDataTask<T, C, K>>();
	private AsyncCacheableLoadTask<T, K, C> asyncTask;
	private Runner runner;
	private boolean running = false;
	private boolean dead = false;

	/**
	 * Add new CacheableLoadTask to the queue.  When the previous CacheableLoadTask
	 * completes, the new one will be executed.  Also notifies the queue that there
	 * is a new task to be processed.
	 * 
	 * @param task CacheableLoadTask to execute
	 * @return true if the task was successfully added to the queue
	 */
	public final boolean enqueue(CacheableLoadDataTask<T, C, K> task) {
		// Locks on runner, so start() must have been called first; notifyAll wakes a runner
		// waiting for work.
		synchronized(runner) {
			boolean ret = queue.add(task);
			runner.notifyAll();
			return ret;
		}
	}

	/**
	 * Start the thread for the queue.  If already started, then
	 * the queue will be stopped, and any messages enqueued will
	 * be lost.
	 */
	public final void start() {
		stop();
		this.runner = new Runner();
		// Daemon, so a runner blocked in wait() does not keep the process alive.
		runner.setDaemon(true);
		// Set before the thread runs, so a stop() that comes before run() still ends it.
		running = true;
		dead = false;
		runner.start();
	}
	
	/**
	 * If ever true, then the runner thread of the queue has
	 * finished and no further tasks will be processed.
	 * 
	 * @return true if dead, and no longer running
	 */
	public boolean isDead() {
		return this.dead;
	}

	/**
	 * Stop the queue and wake up the runner thread.  Any
	 * messages enqueued will be lost.
	 */
	public final void stop() {
		// running becomes true when start() starts the runner thread.
		if (running) {
			synchronized (runner) {
				running = false;
				cancelAll();
				runner.notifyAll();
			}
		}
	}
	
	/**
	 * If active, cancels the last asynchronous task loading data.
	 * If no active task, this method does nothing.
	 */
	public final void cancelLast() {
		// cancel(true) may interrupt the load; the runner's get() then throws
		// CancellationException, which is ignored.
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}
	}
	
	/**
	 * Cancels all tasks waiting in the queue, including
	 * the last one (if active).
	 */
	public final void cancelAll() {
		queue.clear();
		cancelLast();
	}

	/**
	 * Private inner class for runner thread for processing queued tasks.
	 * 
	 * 
	 */
	private final class Runner extends Thread {
		public Runner() {
			super("CacheableLoadDataTaskQueue");
		}

		@Override
		public void run() {
			CacheableLoadDataTask<T, C, K> task = null;
			while (running) {
				// get() blocks this thread until the AsyncTask finishes, so loads run one at a
				// time in queue order.
				while (!queue.isEmpty()) {
					task = queue.poll();
					asyncTask = new AsyncCacheableLoadTask<T, K, C>();
					asyncTask.execute(task);
					try {
						asyncTask.get();
					} catch (InterruptedException e) {
					} catch (CancellationException  e) {
						//NO OP
					} catch (ExecutionException e) {
						ErrorHandler.handleException(e);
					} catch (Exception e) {
						//Any other unexpected failure
						ErrorHandler.handleException(e);
					}
				}
				if (running) {
					synchronized (this) {
						// Rechecked under the lock that stop() and enqueue() hold, so the runner
						// does not wait after a stop or past a task enqueued meanwhile.
						if (running && queue.isEmpty()) {
							try {
								this.wait();
							} catch (InterruptedException e) {
								//NO OP
							}
						}
					}
				}

			}
			// Set when the loop exits; AsyncTTLCache checks it to restart the queue.
			dead = true;
		}
	}

}

/*
 * Background service that holds a linked-list wait queue of download tasks and a fixed set of
 * three workers, and refuses any task that is already running or already queued. After each
 * successful enqueue it either starts a new dispatch thread or wakes the current one by notifying
 * on its object. Messages go both to a growing text log and to Logger, and a DownloadLogger thread
 * started in onCreate is stopped in onDestroy. The queue, workers and extension list are created
 * in onCreate, so the public methods depend on it having run. An optional listener receives
 * enqueue results and cancellations.
 */
package com.pelvodex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelvodex.log.DownloadLogger;
import com.pelvodex.download.DownloadTask;
import com.pelvodex.download.DownloadWorker;
import com.pelvodex.callback.DownloadListener;
import com.pelvodex.util.Logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownService extends Service {

	private final int stateWaiting = 1;
	private final int stateDone = 2;
	// waiting for enqueue
	Queue waitQueue = null;
	// Thread group
	DownloadWorker workers[] = null;
	private String allowedExtensions[] = null;

	ThreadPoolExecutor executor = null;
	int threadState = 1;

	ServiceHandler mainHandler = null;
	private Object lock = null;
	private DispatchRunnable dispatchRunnable = null;

	DownloadListener listener = null;
	public DownloadLogger downloadLog = null;
	/**
	 * Starts with a fixed header and receives every message from logInfo and logError, so it grows
	 * for as long as the service lives.
	 */
	private StringBuilder logBuilder = new StringBuilder(
			" * * * * * 蓝鲸电子市场下载日志  * * * * * \n"
					+ "下载过程遇到问题，可查看下载日志, 本功能记录相关下载的信息，主要解决不能成功下载的问题。"
					+ "如果您的下载还有问题的话，就截个异常信息图片告诉我们吧(*^__^*) ，  "
					+ "世界因你精彩，蓝鲸点亮移动生活!\n"
					+ "主站: http://www.market.example  \n"
					+ "论坛 : http://bbs.market.example  \n"
					+ "技术QQ: 000000000 \n"
					+ "(注：下载日志是用来让我们帮助您解决问题的，不提倡经常查看.不然会卡死(*^__^*) 嘻嘻……)\n");
	String mirrorUrls[] = { "http://apka.market.example", "http://apkb.market.example",
			"http://apkc.market.example", "http://apkd.market.example",
			"http://apk.market.example" };

	/**
	 * Only the throwable's message is appended, and it may be null, while Logger receives the
	 * whole throwable.
	 */
	private void logError(Throwable throwable) {
		logBuilder.append(throwable.getMessage() + "\n");
		Logger.error(this.getClass().toString(), throwable);
	}

	/**
	 * Returns 1 when a worker holds an equal task, 2 when an equal task is waiting in the queue,
	 * and 3 otherwise. Workers are checked first, so a task that is both running and queued
	 * reports 1. Any exception during the scan is logged and also yields 3, which lets enqueue
	 * proceed.
	 */
	private int checkTaskStatus(DownloadTask task) {
		try {
			for (DownloadWorker worker : workers) {
				DownloadTask t = worker.getTask();
				if (null != t && task.equals(t)) {
					return 1;
				}
			}

			Iterator iterator = waitQueue.iterator();
			while (iterator.hasNext()) {
				DownloadTask t = (DownloadTask) iterator.next();
				if (t.equals(task)) {
					return 2;
				}
			}

		} catch (Exception e) {
			logError(e);
		}

		return 3;

	}

	/**
	 * write log info
	 * 
	 * @param info
	 */
	private void logInfo(String info) {
		String errClass = this.getClass().toString();
		logBuilder.append(info + "\n");
		Logger.info(errClass, info);
		
	}

	/**
	 * Stops at the first busy worker and returns false when no worker is busy.
	 */
	private boolean isAnyWorkerBusy() {
		boolean busy = false;

		for (DownloadWorker worker : workers) {
			if (worker.isBusy()) {
				busy = true;
				break;
			}
		}

		return busy;
	}

	/**
	 * Add download task into waitQueue
	 * 
	 * @param task
	 *            : Download task
	 */
	public int enqueue(DownloadTask task) {
		// Codes 1 and 2 pass straight through as rejections, while 3 becomes 4 when offer succeeds
		// or 5 when it fails, and that value is returned. Example: a URL that no worker holds and
		// that is not queued gives 3, offer on the linked list succeeds, so the listener sees
		// onEnqueued and the caller gets 4.
		int result = checkTaskStatus(task);
		switch (result) {
		case 1:
			logInfo(task.getName() + "  " + task.getUrl() + "因为相同的元素正在下载！！ 加入下载队列失败！！");
			if (null != listener) {
				listener.onEnqueueFailed(waitQueue, task, 1);
			}
			break;
		case 2:
			logInfo(task.getName() + "  " + task.getUrl() + "因为相同的元素已存在队列中！！ 加入下载队列失败！！");
			if (null != listener) {
				listener.onEnqueueFailed(waitQueue, task, 2);
			}
			break;
		case 3:
			// ok to enqueue
			boolean success = waitQueue.offer(task);
			if (success) {
				result = 4;
			} else {
				result = 5;
			}
			logInfo(task.getName() + "  " + task.getUrl() + "加入下载队列，结果为：" + success);

			// notify listener the success or failed of enqueue
			// position -1
			if (success && null != listener) {
				// The position is passed as -1 rather than the task's place in the queue.
				listener.onEnqueued(waitQueue, -1, task, 1);
			}

			if (!success) {
				listener.onEnqueueFailed(waitQueue, task, 5);
			}

			// 如果之前的线程分发输出还在工作中，那么唤醒他，否则起一个线程专门等待一定的条件
			// 来唤醒
			if (null == dispatchRunnable || !dispatchRunnable.running) {
				// A missing or stopped dispatcher is replaced by a new one running on its own
				// thread.
				dispatchRunnable = new DispatchRunnable(this);
				new Thread(dispatchRunnable).start();
			} else {
				// Notifying while holding the runnable's monitor wakes any thread waiting on that
				// same object.
				synchronized (dispatchRunnable) {
					dispatchRunnable.notifyAll();
				}
			}
			break;
		default:
			break;
		}

		return result;

	}

	/**
	 * cancle all task
	 */
	public void cancelAll() {
		try {

			// Queued tasks are removed through the iterator so the list is not changed behind it.
			// Each removal is reported through a throwaway worker with id -1 that carries the
			// task, using state 7.
			Iterator iterator = waitQueue.iterator();
			while (iterator.hasNext()) {
				DownloadTask task = (DownloadTask) iterator.next();
				if (task != null) {
					iterator.remove();

					// notify to listener
					if (null != listener) {
						DownloadWorker worker = new DownloadWorker(-1);
						worker.setTask(task);
						listener.onStateChanged(worker, 7);
					}
				}

			}
		} catch (Exception e) {
			logError(e);
		}

		// Running tasks are not removed here, only flagged, and stopping them is left to each
		// worker.
		for (DownloadWorker worker : workers) {
			if (null != worker.getTask()) {
				worker.setCancel(true);
			}
		}

	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * 
	 * 监测文件后缀
	 * 
	 */
	public boolean isAllowedExtension(String filename) {
		boolean allowed = false;
		// Takes the text after the last dot and lowercases it, so "Game.APK" gives "apk" and is
		// allowed. With no dot, lastIndexOf returns -1 and the whole name is compared.
		String ext = filename.substring(filename.lastIndexOf(".") + 1,
				filename.length()).toLowerCase();

		for (int i = 0; i < allowedExtensions.length; i++) {
			if (ext.equals(allowedExtensions[i])) {
				allowed = true;
				break;
			}
		}
		return allowed;
	}

	/**
	 * Checks the queue first and then the workers, so the result is true while tasks are waiting
	 * or any worker is busy.
	 */
	public boolean hasPendingTasks() {
		boolean pending = false;
		if (!waitQueue.isEmpty()) {
			pending = true;
		} else if ((isAnyWorkerBusy())) {
			pending = true;
		}
		return pending;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Each bind returns a new binder built around this service.
		return new LocalBinder(this);
	}

	@Override
	public void onCreate() {
		logInfo("创建下载服务，资源开始初始化...");
		waitQueue = new LinkedList();
		// The three workers set how many downloads run at once; their ids 0 to 2 differ from the
		// -1 that cancelAll uses.
		workers = new DownloadWorker[3];
		for (int i = 0; i < 3; i++) {
			workers[i] = new DownloadWorker(i);
		}
		threadState = 1;
		allowedExtensions = new String[] { "apk" };

		// Ten core threads and up to twenty, with zero keep-alive and extra work held in an
		// unbounded queue; onDestroy shuts it down.
		executor = new ThreadPoolExecutor(10, 20, 0, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue());
		downloadLog = new DownloadLogger(this);
		// 启动日志记录写线程
		downloadLog.start();

		// Bound to the main looper, so its messages are handled on the main thread.
		mainHandler = new ServiceHandler(this, getMainLooper());
		super.onCreate();

		logInfo("资源开始初始化成功，并发下载任务数为：3   线程池维护最小线程数：10   最大线程数: 20");
	}

	@Override
	public void onDestroy() {

		if (null != executor) {
			// shutdown lets work already submitted finish but accepts no new work, and clearing
			// the field makes a later onDestroy skip this step.
			executor.shutdown();
			executor = null;
		}
		if (null != downloadLog) {
			downloadLog.stop();
		}

		super.onDestroy();
	}

}

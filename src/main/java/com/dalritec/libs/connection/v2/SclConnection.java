/*
 * Sends queued HTTP GET requests in order on one daemon worker thread and delivers each outcome
 * through the request's Handler. appendRequest numbers and queues a task, and starts the worker
 * when none is running. The worker polls tasks until the queue is empty, then clears mWorker and
 * ends, so the next append starts a new thread. The queue, mRunning and mWorker are guarded by the
 * connection's monitor.
 */
package com.dalritec.libs.connection.v2;

import com.dalritec.libs.util.SclHttpUtil;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;

/**
 * A queue of requests sent one after another on a worker thread. Each request's callbacks are
 * posted to its Handler. {@link #clear()} drops the waiting requests and the answer of the one
 * being sent.
 */
public class SclConnection {
	private final int mTimeout;
	private final LinkedList<RequestTask> mTasks = new LinkedList<RequestTask>();
	private RequestTask mRunning;
	private Thread mWorker;
	/**
	 * The last flag handed out: the first request gets 1, the next 2, and so on.
	 */
	private int mLastFlag;

	/** @param timeout connect and read timeout in milliseconds */
	public SclConnection(int timeout) {
		mTimeout = timeout;
	}

	public synchronized void appendRequest(Request request) {
		mTasks.add(new RequestTask(++mLastFlag, request));
		// mWorker is checked here and cleared in runTasks under the same lock. So a request added
		// just as the worker finds the queue empty is either polled or starts a new worker, and is
		// never stranded.
		if (mWorker == null) {
			mWorker = new Thread(new Runnable() {
				@Override
				public void run() {
					runTasks();
				}
			}, "SclConnection");
			mWorker.setDaemon(true);
			mWorker.start();
		}
	}

	public synchronized void clear() {
		for (RequestTask task : mTasks) {
			task.mCanceled = true;
		}
		mTasks.clear();
		if (mRunning != null) {
			// The running request still finishes its network call. Only its callbacks are dropped,
			// including ones already posted but not yet run.
			mRunning.mCanceled = true;
		}
	}

	private void runTasks() {
		while (true) {
			RequestTask task;
			synchronized (this) {
				task = mTasks.poll();
				// The task is recorded before the lock is released, so clear() can reach it while
				// it is sent outside the lock. A slow request therefore never blocks appendRequest
				// or clear.
				mRunning = task;
				if (task == null) {
					mWorker = null;
					return;
				}
			}
			task.send();
		}
	}

	/** One request in the queue; its flag is its number in this connection. */
	public class RequestTask {
		private final int mFlag;
		private final Request mRequest;
		/**
		 * Volatile because clear() writes it on the caller's thread and the Handler's thread reads
		 * it.
		 */
		private volatile boolean mCanceled;

		RequestTask(int flag, Request request) {
			mFlag = flag;
			mRequest = request;
		}

		public int getFlag() {
			return mFlag;
		}

		void send() {
			post(new Runnable() {
				@Override
				public void run() {
					mRequest.onRequestStarted(RequestTask.this);
				}
			});
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(fullUrl()).openConnection();
				connection.setConnectTimeout(mTimeout);
				connection.setReadTimeout(mTimeout);
				final int status = connection.getResponseCode();
				// Statuses of 400 and up carry their text in the error stream. That stream can be
				// null, and read turns null into "".
				final String body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
				post(new Runnable() {
					@Override
					public void run() {
						// Only 200 counts as success: a 204, for example, reaches onRequestError
						// as "HTTP 204: " followed by its empty body.
						if (status == 200) {
							mRequest.onRequestSuccessful(RequestTask.this, body);
						} else {
							mRequest.onRequestError(RequestTask.this, "HTTP " + status + ": " + body);
						}
					}
				});
			} catch (final Exception e) {
				post(new Runnable() {
					@Override
					public void run() {
						mRequest.onRequestError(RequestTask.this, e.toString());
					}
				});
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		/** The answer's text (UTF-8); "" for none. */
		private String read(InputStream in) throws Exception {
			if (in == null) {
				return "";
			}
			try {
				return SclHttpUtil.readString(in, "UTF-8");
			} finally {
				in.close();
			}
		}

		/** The URL with the query string appended, each name and value URL-encoded. */
		private String fullUrl() throws UnsupportedEncodingException {
			if (mRequest.mParams == null || mRequest.mParams.length() == 0) {
				return mRequest.mUrl;
			}
			// If mUrl already has '?', the pairs are joined with '&'. Example: mUrl "u" with
			// params "a=1 2&b" gives "u?a=1+2&b". A value that holds '=' keeps everything after
			// the first '=', so "x=a=b" sends x=a%3Db.
			StringBuilder url = new StringBuilder(mRequest.mUrl).append(mRequest.mUrl.contains("?") ? '&' : '?');
			String[] pairs = mRequest.mParams.split("&");
			for (int i = 0; i < pairs.length; i++) {
				int eq = pairs[i].indexOf('=');
				String name = eq < 0 ? pairs[i] : pairs[i].substring(0, eq);
				url.append(i == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8"));
				if (eq >= 0) {
					url.append('=').append(URLEncoder.encode(pairs[i].substring(eq + 1), "UTF-8"));
				}
			}
			return url.toString();
		}

		/** Delivers a callback through the request's Handler unless the task was cleared. */
		private void post(final Runnable callback) {
			mRequest.mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!mCanceled) {
						callback.run();
					}
				}
			});
		}
	}
}

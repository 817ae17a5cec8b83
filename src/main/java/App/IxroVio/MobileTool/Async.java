/*
 * Downloads one URL into a file on a background thread, reporting percentage progress and
 * completion to EventPool listeners. The constructor fixes the URL and save path, and the
 * listeners are set before execute. execute receives a numeric id as its first parameter, which is
 * returned as the result and passed to the completion listener. pause and continued toggle a flag
 * that the copy loop polls.
 */
package App.IxroVio.MobileTool;

import App.IxroVio.Control.EventPool;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Async extends AsyncTask<String, Integer, String> {
	/**
	 * The copy loop runs while this is true; it is cleared in onCancelled and when doInBackground
	 * ends.
	 */
	private boolean running = true;
	private boolean paused = false;
	private String savePath = "";
	/**
	 * The server's content length, or -1 if the server gives none; it is the denominator for the
	 * percentage.
	 */
	public int length = 0;
	private String curUrl = "";
	public int curSize = 0;

	private EventPool.OperateEventListener micProcessUpdate;
	private EventPool.OperateEventListener micDownloadComplete;

	public Async(String url, String savePath) {
		this.savePath = savePath;
		this.curUrl = url;
	}

	public boolean isPaused() {
		return this.paused;
	}

	@Override
	protected String doInBackground(String... params) {
		// params[0] must parse as an int; it tags both the progress values and the result.
		int id = Integer.parseInt(params[0]);

		HttpURLConnection httpURLConnection = null;
		URL url = null;
		InputStream inputStream = null;
		RandomAccessFile fileOutputStream = null;
		int startPosition = 0;

		try {
			url = new URL(curUrl);
			httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setAllowUserInteraction(true);
			length = httpURLConnection.getContentLength();

			inputStream = httpURLConnection.getInputStream();
			File vSaveFile = new File(savePath);
			fileOutputStream = new RandomAccessFile(vSaveFile, "rw");
			// startPosition is always 0, so any existing file is truncated and rewritten from the
			// start.
			fileOutputStream.setLength(startPosition);
			fileOutputStream.seek(startPosition);
			byte[] buffer = new byte[1024 * 10];
			int offset = 0;
			curSize = startPosition;
			while (running) {
				// While paused, the loop sleeps in 500 ms steps and keeps the connection open.
				while (paused) {
					Thread.sleep(500);
				}
				offset = inputStream.read(buffer);
				if (offset == -1) {
					break;
				}
				fileOutputStream.write(buffer, 0, offset);
				curSize += offset;
				// The percentage is written bytes over length; for example, 5120 of 10240 gives
				// 50.
				publishProgress((int) ((curSize * 100.0f) / length), id);
				// Stops as soon as the declared length is reached, without waiting for end of
				// stream.
				if (curSize == length) {
					break;
				}
				Thread.sleep(10);
			}
			inputStream.close();
			fileOutputStream.close();
			httpURLConnection.disconnect();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		finally {
			running = false;
			try {
				if (inputStream != null) {
					inputStream.close();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					if (httpURLConnection != null) {
						httpURLConnection.disconnect();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The id is returned whether or not the copy finished, so the completion listener fires in
		// both cases.
		return id + "";
	}

	public void pause() {
		this.paused = true;
	}

	public void continued() {
		this.paused = false;
	}

	@Override
	protected void onCancelled() {
		this.running = false;
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			// A fresh manager holding only the completion listener is built for each event.
			EventPool vEventPool = new EventPool();
			EventPool.OperateManager vOperateManager;
			vOperateManager = vEventPool.new OperateManager();
			vOperateManager.addOperateListener(micDownloadComplete);
			vOperateManager.fireOperate(result);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		EventPool vEventPool = new EventPool();
		EventPool.OperateManager vOperateManager = vEventPool.new OperateManager();
		vOperateManager.addOperateListener(micProcessUpdate);
		// Only the percentage is forwarded; the id in values[1] is not passed on.
		vOperateManager.fireOperate(values[0]);
		super.onProgressUpdate(values);
	}

	/**
	 * 获取当前进度
	 * 
	 * @param listener
	 */
	public void setOnProgressUpdateListener(EventPool.OperateEventListener listener) {
		this.micProcessUpdate = listener;
	}

	/**
	 * 下载完成
	 * 
	 * @param listener
	 */
	public void setOnDownloadCompleteListener(EventPool.OperateEventListener listener) {
		this.micDownloadComplete = listener;
	}

}

package com.mimeren.player.util;

/**
 * Hands the player's download requests to whoever does the downloading (the browser, through
 * HTML5FakeVideoPlayer), in the form of a download start.
 */
public class DownloadUtil {

	public interface DownloadListner {
		void OnStartDownload(String url, String userAgent, String contentDisposition, String mimetype);
	}

	private static DownloadUtil sInstance;
	private DownloadListner mDownloadListner;

	public static DownloadUtil getInstance() {
		if (sInstance == null) {
			sInstance = new DownloadUtil();
		}
		return sInstance;
	}

	public void setDownloadListner(DownloadListner listener) {
		mDownloadListner = listener;
	}

	/**
	 * The title names the file; the downloader fills in its own user agent and the type.
	 */
	public void download(String url, String originUrl, String extra, String title) {
		// With no listener set, the request is dropped without notice.
		if (mDownloadListner != null) {
			// originUrl and extra are not passed on. A title of "clip.mp4" gives attachment;
			// filename="clip.mp4".
			mDownloadListner.OnStartDownload(url, null, "attachment; filename=\"" + title + "\"", null);
		}
	}
}

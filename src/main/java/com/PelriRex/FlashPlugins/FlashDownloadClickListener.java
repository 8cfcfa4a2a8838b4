/*
 * Handles a dialog button by queueing the swf URL it was built with in the system DownloadManager;
 * the download then runs in that service, and the activity only supplies it.
 */
package com.PelriRex.FlashPlugins;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

/**
 * Saves the chosen swf to the Download folder of the storage through the system's download
 * manager.
 */
class FlashDownloadClickListener implements DialogInterface.OnClickListener
{
  final FlashBrowserActivity	activity; final String url;

  FlashDownloadClickListener(FlashBrowserActivity activity, String url) {
    this.activity = activity;
    this.url = url;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
    // The saved file's name is guessed from the URL alone, as no content disposition or MIME type
    // is passed.
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
        URLUtil.guessFileName(url, null, null));
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
  }
}

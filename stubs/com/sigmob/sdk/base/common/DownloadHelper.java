// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.common.DownloadHelper: starts an ad's download
// through the system DownloadManager, says whether one is still pending or running, and logs failures.
package com.sigmob.sdk.base.common;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sigmob.sdk.base.common.logging.SigmobLog;
import com.sigmob.sdk.base.models.BaseAdUnit;

import java.util.HashMap;
import java.util.Map;

public class DownloadHelper {
    private static final Map<String, Long> downloads = new HashMap<>();

    public static synchronized void startDownload(Context context, String url, BaseAdUnit unit) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloads.put(url, manager.enqueue(request));
        SigmobLog.i("download started " + url + " for " + unit.getAdslot_id());
    }

    public static synchronized boolean isDownloading(Context context, String url) {
        Long id = url == null ? null : downloads.get(url);
        if (id == null) {
            return false;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id))) {
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            return status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
                    || status == DownloadManager.STATUS_PAUSED;
        }
    }

    public static void reportDownloadFailure(BaseAdUnit unit, String event, String message) {
        SigmobLog.e("download failure " + event + " " + unit.getAdslot_id() + ": " + message);
    }
}

/*
 * Opens a finished download in a viewer app. On a completion broadcast it looks up the download's
 * row in DownloadManager. If the status is successful, it starts an ACTION_VIEW intent for the
 * local file with the recorded media type. lastDownId, held by this receiver instance, stops the
 * same id being handled twice in a row, and the clean action resets it. createOpenDelayRunner
 * builds a Runnable that performs the same open later.
 */
package cn.evsario.integration.downloader;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;

public class DownloaderReceiver extends BroadcastReceiver {
    public static final String ACTION_CLEAN_LAST_DOWN_ID = "cn.evsario.integration.action.CLEAN_LAST_DOWN_ID";
    private final String TAG = DownloaderReceiver.class.getSimpleName();
    private Runnable mOpenDelayRunner;
    private Handler handler = new Handler(Looper.getMainLooper());
    private long lastDownId;

    public DownloaderReceiver() {
        super();
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadManager dm = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        String action = intent.getAction();
        if (ACTION_CLEAN_LAST_DOWN_ID.equals(action)) {
            // Resetting lets the next completion broadcast be handled even if it repeats the last
            // id.
            lastDownId = -1;
        } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // A broadcast without the extra yields id 0, which is then queried like any other id.
            long downloadId =
                    intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if (lastDownId != downloadId) {
                lastDownId = downloadId;

                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor c = dm.query(query);
                // An id with no row in DownloadManager is ignored without any message.
                if (c.moveToFirst()) {
                    int columnIndex =
                            c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    String mimeType = c.getString(c.getColumnIndex
                            (DownloadManager.COLUMN_MEDIA_TYPE));
                    // Failed, paused or pending downloads are ignored; only a successful one is
                    // opened.
                    if (DownloadManager.STATUS_SUCCESSFUL ==
                            c.getInt(columnIndex)) {
                        File localFile =
                                new File(c.getString(c
                                        .getColumnIndex(DownloadManager
                                                .COLUMN_LOCAL_FILENAME)));
                        Uri localURI = Uri.fromFile(localFile);
                        viewFile(localURI, mimeType, context);
                    }
                }
            }
        }
    }

    /**
     * Removes any earlier runner from this receiver's main-thread handler before replacing it. The
     * returned runner is not posted here, so scheduling it is left to the caller.
     */
    public Runnable createOpenDelayRunner(final Uri localURI, final String
            mimeType, final Context refContext) {
        if (handler != null && mOpenDelayRunner != null) {
            handler.removeCallbacks(mOpenDelayRunner);
        }
        mOpenDelayRunner = new Runnable() {
            @Override
            public void run() {
                // Clearing the field after firing means a later createOpenDelayRunner has no stale
                // runner to remove.
                handler.removeCallbacks(mOpenDelayRunner);
                mOpenDelayRunner = null;
                viewFile(localURI, mimeType, refContext);
            }
        };
        return mOpenDelayRunner;
    }

    /**
     * startActivity failures, such as no installed app handling the MIME type, are caught and
     * answered with a fixed long toast instead of escaping the receiver.
     */
    private void viewFile(Uri localURI, String mimeType, Context
            refContext) {
        try {
            Intent launchIntent = new Intent(Intent.ACTION_VIEW);
            launchIntent.setDataAndType(localURI, mimeType);
            // Started from the receiver's (application) context, so it needs a task of its own.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            refContext.startActivity(launchIntent);
        } catch (Exception e) {
            Toast.makeText(refContext,
                    "\u672a\u5b89\u88c5\u6b64\u7c7b\u578b\u6587\u4ef6\u67e5\u770b\u5de5\u5177", Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Process-wide singleton that owns one ongoing download notification with a custom progress
 * layout. showNotification must be called first to build it. updateNotifyProgress then sets the
 * bar, lets the listener change the notification and reposts it under the same id. clean cancels
 * the notification and drops it. The methods are synchronized so calls from a download thread and
 * the UI cannot interleave.
 */
package cn.evsario.core.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import cn.evsario.core.R;

/**
 * 下载进度的通知：内容为 notification_progress 布局（download_tip 文字和进度条），
 * 每次更新先交给监听者修改，到 100% 时通知其完成，再重新发出
 */
public class ProgressNotificationWrapper {

    /**
     * The id is fixed, so every notify replaces the same notification.
     */
    private static final int NOTIFY_ID = 0x7f0a;
    private static final String CHANNEL = "download";
    private static ProgressNotificationWrapper instance;

    private final Context context;
    private final NotificationManager manager;
    private Notification notification;
    private ProgressChangedListener listener;

    private ProgressNotificationWrapper(Context context) {
        // Keeps the application context so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8; low importance posts the progress without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * A context passed on later calls is ignored.
     */
    public static synchronized ProgressNotificationWrapper getInstance(Context context) {
        if (instance == null) {
            instance = new ProgressNotificationWrapper(context);
        }
        return instance;
    }

    public void setListener(ProgressChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Resets the bar to 0 of 100 and replaces any previous notification object.
     */
    public synchronized void showNotification(int iconRes, String text) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_progress);
        views.setTextViewText(R.id.download_tip, text);
        views.setProgressBar(R.id.download_progress, 100, 0, false);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        notification = builder.setSmallIcon(iconRes).setTicker(text).setOngoing(true).build();
        notification.contentView = views;
        manager.notify(NOTIFY_ID, notification);
    }

    public synchronized void updateNotifyProgress(Context context, int percent, String msg) {
        // Calls made before showNotification, or after clean, are dropped.
        if (notification == null) {
            return;
        }
        notification.contentView.setProgressBar(R.id.download_progress, 100, percent, false);
        if (listener != null) {
            listener.onProgressUpdate(notification, percent, msg);
            // Any percent of 100 or more fires onProgressFinished after onProgressUpdate on every
            // such call. The notification is still reposted afterwards, so changes the listener
            // makes are shown.
            if (percent >= 100) {
                listener.onProgressFinished(notification);
            }
        }
        manager.notify(NOTIFY_ID, notification);
    }

    public synchronized void clean() {
        manager.cancel(NOTIFY_ID);
        notification = null;
    }

    public interface ProgressChangedListener {

        void onProgressFinished(Notification notification);

        void onProgressUpdate(Notification notification, int progress, String msg);
    }
}
